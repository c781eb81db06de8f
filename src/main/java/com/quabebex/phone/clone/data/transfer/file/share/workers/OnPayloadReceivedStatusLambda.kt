/*
 * Marks a payload as RECEIVING in the transfer coordinator, keyed by the payload id, the same key
 * the worker's payload maps use.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator

private suspend fun ReceiveFileWorker.onPayloadReceived_status(
            payload: Payload,
        ) {
            transferCoordinator.updateFileStatus(
                payload.id,
                TransferCoordinator.FileStatus.RECEIVING
            )
}
