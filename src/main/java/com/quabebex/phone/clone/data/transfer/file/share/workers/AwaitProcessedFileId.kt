/*
 * Suspends until the worker's file-processed channel yields the next payload ID, then returns that
 * ID.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

/** 等待处理的文件ID */
private class AwaitProcessedFileId(
        private val worker: ReceiveFileWorker
    ) {
        suspend operator fun invoke(): Long {
            return worker.fileProcessedChannel.receive()
        }
}
