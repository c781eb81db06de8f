/*
 * Publishes a TRANSFERRING state for a file that is just starting, with zero file progress and
 * bytes, alongside the completed-file and received-byte counters.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log

import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState

internal suspend fun ReceiveFileWorker.onPayloadReceived_progress(
                filename: kotlin.String?,
                currentTotal: Int,
                ) {

                    // A null filename is shown as the placeholder "Receiving file...".
                    val currentFilename = filename ?: "Receiving file..."
                    Log.d("ReceiveFileWorker", "Updating progress for file: $currentFilename")
                    // totalBytes comes from the running received-bytes counter, while
                    // transferredBytes stays 0 for the new file.
                    updateProgress(
                        TransferState.TRANSFERRING(
                            currentFile = currentFilename,
                            fileProgress = 0,
                            totalFiles = currentTotal,
                            completedFiles = completedFilesCount.get(),
                            totalBytes = totalBytesReceived.get(),
                            transferredBytes = 0L
                        )
                    )
}
