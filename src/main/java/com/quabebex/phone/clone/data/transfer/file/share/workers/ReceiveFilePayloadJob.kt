/*
 * Handles one payload id that the worker has marked complete. It resolves a filename, copies the
 * received content into a per-type storage directory, then reports progress, writes a history
 * record and signals that the file was processed. All state it touches lives on the
 * ReceiveFileWorker passed in: the filename and completed-payload maps, the atomic counters, the
 * coordinator, the channel and the coroutine scope. Each check that fails before the copy finishes
 * calls markFileFailed and returns. Database and temp-file cleanup errors are only logged. run
 * suspends, so it must be called from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Processes a single completed file payload: waits for its filename, copies it into
 * storage, records it in the local history and reports progress.
 */
internal class ReceiveFilePayloadJob(
    private val worker: ReceiveFileWorker,
    private val payloadId: Long
) {
    /**
     * Steps run strictly in order: wait for a name, take the payload, validate the destination and
     * space, copy, then publish. A step that fails stops all later steps.
     */
    suspend fun run() {
        // Exceptions not caught by the inner handlers land in the outer catches at the end, which
        // log only and do not call markFileFailed.
        try {
            // Check if work is cancelled before processing
            if (worker.isWorkCancelled()) {
                Log.d("ReceiveFileWorker", "Work cancelled, skipping file processing for payloadId: $payloadId")
                return
            }

            // Check connection state
            if (!worker.connectionStateManager.isConnected) {
                // A lost connection does not stop the job, because the payload's content is
                // already complete locally.
                Log.w("ReceiveFileWorker", "Connection lost during file processing for payloadId: $payloadId")
                // Continue processing but log warning
            }

            // A missing map entry becomes an empty name, and the wait loop below treats that as
            // not yet known.
            var filename = worker.filePayloadFilenames[payloadId] ?: ""

            // The filename metadata may arrive after the file payload itself
            var waitCount = 0
            val maxWaits = 5 // Wait up to 5 seconds
            // This polls the map up to five times, one second apart. For example, a name stored
            // 2.3 s after the first poll is seen on the third poll, with waitCount equal to 3. If
            // no name appears, the loop ends after about 5 s and the name stays empty.
            while (filename.isEmpty() && waitCount < maxWaits) {
                // Check if work is cancelled while waiting
                if (worker.isWorkCancelled()) {
                    Log.d("ReceiveFileWorker", "Work cancelled while waiting for filename")
                    return
                }

                delay(1000) // Wait 1 second
                filename = worker.filePayloadFilenames[payloadId] ?: ""
                waitCount++
                if (filename.isNotEmpty()) {
                    Log.d("ReceiveFileWorker", "Filename arrived after waiting ${waitCount}s for payloadId: $payloadId")
                }
            }

            // The payload is removed only after the wait, so it stays in the map while polling. A
            // second job for the same id would then find null here and mark the file failed.
            val payload = worker.completedFilePayloads.remove(payloadId)
            if (payload == null) {
                Log.e("ReceiveFileWorker", "Missing payload for payloadId: $payloadId")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // Handle missing filename - try to infer from file URI or use default
            if (filename.isEmpty()) {
                Log.w("ReceiveFileWorker", "Filename missing for payloadId: $payloadId after waiting, trying to infer")
                // Try to get filename from file URI
                val fileUri = payload.asFile()?.asUri()
                if (fileUri != null) {
                    val uriPath = fileUri.path
                    if (!uriPath.isNullOrEmpty()) {
                        val extractedName = File(uriPath).name
                        // "." and "file" are rejected as names, so the URI path's last segment is
                        // used only when it looks like a real filename.
                        if (extractedName.isNotEmpty() && extractedName != "." && extractedName != "file") {
                            filename = extractedName
                            Log.d("ReceiveFileWorker", "Inferred filename from URI: $filename")
                            worker.filePayloadFilenames[payloadId] = filename
                        }
                    }
                }

                // If still empty, use default filename
                if (filename.isEmpty()) {
                    // Use default filename with the payload id to avoid conflicts
                    val extension = fileUri?.path?.substringAfterLast('.', "")
                        ?.takeIf { it.isNotEmpty() && it.length <= 5 } ?: "dat"
                    // The extension is the text after the last '.' in the URI path, kept only if
                    // it has 1 to 5 characters, and otherwise "dat". For example, payload 42 with
                    // a dotless path gets "received_file_42.dat". The chosen name is written back
                    // so later readers of the map see the same name.
                    filename = "received_file_$payloadId.$extension"
                    Log.w("ReceiveFileWorker", "Using default filename: $filename")
                    worker.filePayloadFilenames[payloadId] = filename
                }
            }

            // The URI is read again here because the earlier value was scoped inside the
            // filename-inference block.
            val fileUri = payload.asFile()?.asUri()
            if (fileUri == null) {
                Log.e("ReceiveFileWorker", "URI is null for payloadId: $payloadId")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // Without permission the file is failed before any directory is created.
            val hasStoragePermission = AndroidVersionHelper.hasStoragePermission(worker.applicationContext, false)
            if (!hasStoragePermission) {
                Log.e("ReceiveFileWorker", "Storage permission not granted, cannot create storage directory for file: $filename")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // Any exception from the directory lookup is turned into a failed file instead of
            // reaching the outer catch.
            val storageDir = try {
                FileUtils.getStorageDirectoryForFileType(
                    worker.applicationContext,
                    filename
                )
            } catch (e: SecurityException) {
                Log.e("ReceiveFileWorker", "SecurityException while creating storage directory for file: $filename", e)
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            } catch (e: Exception) {
                Log.e("ReceiveFileWorker", "Exception while creating storage directory for file: $filename", e)
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }
            if (storageDir == null) {
                Log.e("ReceiveFileWorker", "Failed to create storage directory")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            val destinationFile = File(storageDir, filename)
            // Both paths are canonicalised, so a name containing "../" or symlinks resolves to its
            // real location. Requiring the root plus a separator as prefix rejects a name that
            // escapes to a parent or sibling directory, such as "/x/Docs2" beside root "/x/Docs".
            val storageRootPath = File(storageDir, ".").canonicalPath
            if (!destinationFile.canonicalPath.startsWith(storageRootPath + File.separator)) {
                Log.e("ReceiveFileWorker", "Destination outside storage directory for file: $filename")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }
            val availableSpace = FileUtils.getAvailableStorage(worker.applicationContext)
            // If the payload reports no file, the required size is 0 and only the 50 MB reserve is
            // checked. For example, a 10 MB file needs at least 62,914,560 bytes available.
            val requiredSpace = payload.asFile()?.size ?: 0L
            // Keep a 50 MB reserve on top of the file size
            if (availableSpace < requiredSpace + 50L * 1024 * 1024) {
                Log.e("ReceiveFileWorker", "Insufficient storage space. Available: $availableSpace, Required: $requiredSpace")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // Permission is checked again immediately before writing, after the directory and
            // space checks.
            val writeStoragePermission = AndroidVersionHelper.hasStoragePermission(worker.applicationContext, false)
            if (!writeStoragePermission) {
                Log.e("ReceiveFileWorker", "Storage permission not granted, cannot save file: $filename")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            var fileSaved = false

            try {
                val resolver = worker.applicationContext.contentResolver
                // If openInputStream returns null, the run branch below executes. Its return
                // leaves run() entirely, because run is inline.
                resolver.openInputStream(fileUri)?.use { inputStream ->
                    FileOutputStream(destinationFile).use { outputStream ->
                        val buffer = ByteArray(32768)
                        // The copy uses a 32 KiB buffer. read returns -1 at end of stream, and the
                        // also assigns each count to bytes before the comparison.
                        var bytes: Int
                        while (inputStream.read(buffer).also { bytes = it } != -1) {
                            // Check if work is cancelled during file copy
                            if (worker.isWorkCancelled()) {
                                Log.d("ReceiveFileWorker", "Work cancelled during file copy")
                                // Delete partial file
                                try {
                                    if (destinationFile.exists()) {
                                        destinationFile.delete()
                                    }
                                } catch (e: Exception) {
                                    Log.e("ReceiveFileWorker", "Error deleting partial file", e)
                                }
                                // This leaves only the FileOutputStream.use block, skipping flush
                                // and fileSaved = true. The fileSaved check below then marks the
                                // file failed.
                                return@use
                            }
                            outputStream.write(buffer, 0, bytes)
                        }
                        outputStream.flush()
                        fileSaved = true
                    }
                } ?: run {
                    Log.e("ReceiveFileWorker", "Failed to open input stream for URI: $fileUri")
                    worker.transferCoordinator.markFileFailed(payloadId)
                    return
                }
            } catch (e: SecurityException) {
                Log.e("ReceiveFileWorker", "SecurityException while saving file: $filename", e)
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            } catch (e: IOException) {
                Log.e("ReceiveFileWorker", "IOException while saving file: $filename", e)
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // This is reached when cancellation interrupted the copy loop.
            if (!fileSaved) {
                Log.e("ReceiveFileWorker", "File was not saved successfully: $filename")
                worker.transferCoordinator.markFileFailed(payloadId)
                return
            }

            // The size comes from the written file, not from the payload's declared size, so the
            // counters reflect what was actually stored.
            val fileSize = AndroidVersionHelper.getFileSize(destinationFile)
            // The counters are atomic because several jobs may update them concurrently.
            // totalFiles is read after the increment, so a single snapshot pairs the two values.
            worker.totalBytesReceived.addAndGet(fileSize)
            val completedCount = worker.completedFilesCount.incrementAndGet()
            val totalFiles = worker.totalFilesCount.get()

            // Mark file as completed in coordinator
            worker.transferCoordinator.markFileCompleted(payloadId, fileSize)

            Log.d(
                "ReceiveFileWorker",
                "File processed: $filename, completed: $completedCount/$totalFiles"
            )

            // Use TRANSFERRING with current file progress
            val transferringState = TransferState.TRANSFERRING(
                currentFile = filename,
                fileProgress = 100, // Current file is complete
                totalFiles = totalFiles, // Total file count
                completedFiles = completedCount, // Completed file count
                totalBytes = worker.totalBytesReceived.get(),
                transferredBytes = worker.totalBytesReceived.get(),
                currentFileTotalBytes = fileSize, // File size completed
                currentFileBytes = fileSize, // File size completed
                currentFilePayloadId = payloadId // Current payload ID for progress mapping
            )
            // totalBytes and transferredBytes are both the running received total, so the byte
            // ratio shows everything received so far as complete.
            worker.updateProgress(transferringState)

            // Save file to database using local HistoryDao
            val currentDate = Calendar.getInstance().time
            // The pattern gives a two-digit day, the month abbreviated in the device locale, and a
            // four-digit year.
            val dateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
            val formattedDate = dateFormat.format(currentDate)
            val cleanedFilename = filename.trim()
            // Only these two exact names, trimmed and compared case-insensitively, count as
            // contact exports. They get type "Contacts" and trigger the import below.
            val isContactExport = cleanedFilename.equals("contacts_export.vcf", ignoreCase = true) ||
                cleanedFilename.equals("contacts_export.csv", ignoreCase = true)
            val fileType = if (isContactExport) "Contacts" else FileUtils.getFileType(filename)
            val mimeType = FileUtils.getMimeType(filename)
            try {
                // The history id is the payload id as text, so entries are keyed per payload.
                val historyModel = HistoryModel(
                    id = payloadId.toString(),
                    uri = destinationFile.getAbsolutePath(),
                    name = filename,
                    date = formattedDate,
                    size = Utils.toFileSize(fileSize),
                    type = fileType,
                    issent = false,
                    timestamp = System.currentTimeMillis(),
                    mimeType = mimeType
                )

                // If localHistory is null, the insert is skipped, yet the payload is still flagged
                // as saved and signalled.
                worker.localHistory?.insert(historyModel)
                // trySend does not suspend, and its result is ignored here.
                worker.filesSavedToDatabase[payloadId] = true

                // Signal that a file was processed
                worker.fileProcessedChannel.trySend(payloadId)
                Log.d("ReceiveFileWorker", "File saved to database: $filename (payloadId: $payloadId, size: ${Utils.toFileSize(fileSize)})")
            } catch (e: Exception) {
                Log.e("ReceiveFileWorker", "Error saving file to database: $filename", e)
                worker.filesSavedToDatabase[payloadId] = false
            } finally {
                // The filename entry is removed whether or not the database insert succeeded.
                worker.filePayloadFilenames.remove(payloadId)
            }

            // Contact exports get further handling in the background
            if (isContactExport) {
                // The import runs in the worker's scope, so run() continues without waiting for
                // it. The import reads destinationFile after this job has moved on.
                worker.workerScope.launch {
                    worker.handleContactsImport(destinationFile, filename)
                }
            }

            // The media scanner is told about the new file with the same MIME type recorded in
            // history.
            FileUtils.notifyMediaScanner(
                worker.applicationContext,
                destinationFile,
                mimeType
            )

            // After the copy, the source content at the payload URI is deleted. A failure here
            // leaves the file counted as completed.
            try {
                val resolver = worker.applicationContext.contentResolver
                resolver.delete(fileUri, null, null)
            } catch (e: SecurityException) {
                Log.e("ReceiveFileWorker", "SecurityException while deleting temp file: $fileUri", e)
                // Don't fail the transfer, just log the error
            } catch (e: Exception) {
                Log.e("ReceiveFileWorker", "Exception while deleting temp file: $fileUri", e)
                // Don't fail the transfer, just log the error
            }

            Log.d("ReceiveFileWorker", "File saved successfully: $filename")
        } catch (e: IOException) {
            // Errors here are only logged, so the coordinator is not told that this payload
            // failed.
            Log.e("ReceiveFileWorker", "IO error processing file", e)
        } catch (e: Exception) {
            Log.e("ReceiveFileWorker", "Error processing file payload", e)
        }
    }
}
