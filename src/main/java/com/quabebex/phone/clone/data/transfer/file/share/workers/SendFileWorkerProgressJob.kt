/*
 * Runs the worker's progress monitor on whatever file list the shared reference holds at call
 * time.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import kotlin.jvm.internal.Ref

private suspend fun SendFileWorker.runProgressMonitor(files: Ref.ObjectRef<List<FileTransferItem>>) {
    monitorProgress(files.element)
}
