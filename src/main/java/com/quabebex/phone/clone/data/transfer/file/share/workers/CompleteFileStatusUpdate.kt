/*
 * Marks the payload named by a Nearby Connections transfer update as COMPLETED through the
 * worker's transfer coordinator.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator

/** 完成文件状态更新 */
private class CompleteFileStatusUpdate(
        private val worker: ReceiveFileWorker,
        private val update: PayloadTransferUpdate
    ) {
        suspend operator fun invoke() {
            // The update's payloadId is the key the coordinator uses for this file, so the status
            // change lands on that transfer only.
            worker.transferCoordinator.updateFileStatus(
                update.payloadId,
                TransferCoordinator.FileStatus.COMPLETED
            )
        }
}
