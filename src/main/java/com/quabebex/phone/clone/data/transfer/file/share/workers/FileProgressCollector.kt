/*
 * Turns each payload progress update into a TRANSFERRING state on the worker. It stores bytes per
 * payload id under the mutex and treats the file at the worker's completed-files count as the
 * current file. Files before that index are counted as fully sent, so the list order must match
 * the send order.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

private class FileProgressCollector(
    private val worker: SendFileWorker,
    private val fileProgressMutex: Mutex,
    private val files: List<FileTransferItem>,
    private val fileProgressMap: MutableMap<Long, Long>
) : FlowCollector<SendFileWorker.PayloadProgressUpdate> {
    override suspend fun emit(value: SendFileWorker.PayloadProgressUpdate) {
        // Updates that arrive after cancellation are dropped before they are recorded.
        if (worker.isWorkCancelled()) return
        fileProgressMutex.withLock {
            fileProgressMap[value.payloadId] = value.bytesTransferred
        }

        val currentFileIndex = worker.completedFiles.get()
        // Once every file is counted as complete, no current file exists, so nothing is reported.
        if (currentFileIndex >= files.size) return

        val currentFile = files[currentFileIndex]
        // A file without a payloadId is looked up under key 0.
        val currentFileBytesTransferred = fileProgressMap[currentFile.payloadId ?: 0L] ?: 0L
        // For example, 250 of 1000 bytes gives 25. A size of zero gives 0 instead of dividing by
        // zero.
        val currentFileProgress = if (currentFile.size > 0) {
            ((currentFileBytesTransferred * 100) / currentFile.size).toInt().coerceIn(0, 100)
        } else 0

        val totalBytes = files.sumOf { it.size }
        // For example, with sizes 100, 200 and 300, index 2 and 50 bytes of the third file sent,
        // this gives 300 + 50 = 350 of 600.
        val completedBytes = files.take(currentFileIndex).sumOf { it.size }
        val totalBytesTransferred = completedBytes + currentFileBytesTransferred

        worker.updateProgress(
            TransferState.TRANSFERRING(
                currentFile = currentFile.name,
                fileProgress = currentFileProgress,
                totalFiles = files.size,
                completedFiles = currentFileIndex,
                totalBytes = totalBytes,
                transferredBytes = totalBytesTransferred,
                currentFileBytes = currentFileBytesTransferred,
                currentFileTotalBytes = currentFile.size,
                currentFilePayloadId = currentFile.payloadId ?: 0L
            )
        )
    }
}
