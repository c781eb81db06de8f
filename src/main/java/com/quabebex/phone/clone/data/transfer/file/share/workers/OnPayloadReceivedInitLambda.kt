/*
 * Hands the given total to the coordinator to start a transfer.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

private suspend fun ReceiveFileWorker.onPayloadReceived_init(
            total: Int,
        ) {
            transferCoordinator.initializeTransfer(total)
}
