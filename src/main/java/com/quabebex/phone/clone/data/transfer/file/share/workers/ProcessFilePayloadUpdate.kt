/*
 * Passes the payload ID from a transfer update to the worker, which handles the received file
 * payload.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.google.android.gms.nearby.connection.PayloadTransferUpdate

/** 处理文件Payload更新 */
private class ProcessFilePayloadUpdate(
        private val worker: ReceiveFileWorker,
        private val update: PayloadTransferUpdate
    ) {
        suspend operator fun invoke() {
            worker.processFilePayload(update.payloadId)
        }
}
