/*
 * Runs the worker's progress monitoring as a suspending task.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

/** 进度监控任务 */
private class ProgressMonitorTask(
        private val worker: ReceiveFileWorker
    ) {
        suspend operator fun invoke() {
            worker.monitorProgress()
        }
}
