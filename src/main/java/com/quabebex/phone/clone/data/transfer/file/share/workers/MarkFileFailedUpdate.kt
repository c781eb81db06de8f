/*
 * Tells the worker's transfer coordinator that the payload in the given transfer update has
 * failed, using its payload ID.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.google.android.gms.nearby.connection.PayloadTransferUpdate

/** 标记文件失败更新 */
private class MarkFileFailedUpdate(
        private val worker: ReceiveFileWorker,
        private val update: PayloadTransferUpdate
    ) {
        suspend operator fun invoke() {
            worker.transferCoordinator.markFileFailed(update.payloadId)
        }
}
