/*
 * Starts a coordinator transfer, passing the given index as its argument.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

private suspend fun ReceiveFileWorker.onPayloadReceived_initIndex(
            index: Int,
        ) {
            transferCoordinator.initializeTransfer(index)
}
