package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Sends a batch of files to one endpoint over Nearby Connections, one at a time, and reports the
 * counts and the names of failed files in the WorkManager output.
 */
class SendFileWorker(
    context: Context,
    params: WorkerParameters
) : BaseTransferWorker(context, params) {

    companion object {
        private const val TAG = "SendFileWorker"
    }

    

    /**
     * When this is null, sendFiles fails before any file is touched.
     */
    private var endpointId: String? = null
    internal val completedFiles = AtomicInteger(0)
    private val totalBytesTransferred = AtomicLong(0)
    
    /**
     * Holds file names only, so duplicates are possible when two items share a name. Guarded by
     * failedFilesMutex.
     */
    private val failedFiles = mutableListOf<String>()
    private val failedFilesMutex = Mutex()

    private suspend fun sendFiles(files: List<FileTransferItem>): Result = withContext(Dispatchers.IO) {
        val endpoint = endpointId ?: return@withContext Result.failure(
            Data.Builder().putString("error", "No endpoint ID").build()
        )

        val totalFiles = files.size
        // This is the sum of the recorded sizes, not the bytes actually read. It is reported as
        // total_bytes only when every file succeeds.
        val totalSize = files.sumOf { it.size }
        var successCount = 0

        files.forEachIndexed { index, item ->
            if (isWorkCancelled()) {
                // Cancellation ends the run straight away. handleFailure is not called, and the
                // remaining files are not added to failedFiles.
                return@withContext Result.failure(
                    Data.Builder().putString("error", "Cancelled").build()
                )
            }
            
            // Check connection state before each file
            if (!connectionStateManager.isConnected()) {
                Log.e(TAG, "Connection lost during transfer")
                failedFilesMutex.withLock {
                    // This file and every file after it are marked failed, because none of them
                    // will be tried once the connection is gone.
                    failedFiles.addAll(files.drop(index).map { it.name })
                }
                return@withContext Result.failure(
                    Data.Builder().putString("error", "Connection lost").build()
                )
            }
            
            try {
                // Check storage permission before reading file
                if (!AndroidVersionHelper.hasStoragePermission(applicationContext, isSender = true)) {
                    Log.e(TAG, "Storage permission not granted, cannot read file: ${item.path}")
                    // Mark file as failed immediately if permission is missing
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    // This return skips only the current item. The loop carries on with the next
                    // file.
                    return@forEachIndexed
                }

                val file = try {
                    File(item.path)
                } catch (e: SecurityException) {
                    Log.e(TAG, "SecurityException while accessing file: ${item.path}", e)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                }
                
                // Check if file exists before attempting to send
                val fileExists = AndroidVersionHelper.fileExists(file)
                
                if (!fileExists) {
                    Log.e(TAG, "File not found: ${item.path}")
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                }
                
                // Create payload with proper error handling for FileNotFoundException and SecurityException
                val payload = try {
                    Payload.fromFile(file)
                } catch (e: FileNotFoundException) {
                    Log.e(TAG, "FileNotFoundException while creating payload for file: ${item.path}", e)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                } catch (e: SecurityException) {
                    Log.e(TAG, "SecurityException while creating payload for file: ${item.path}", e)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                }
                
                // The payload id replaces the item id, so the coordinator, the metadata and the
                // payload all share one key.
                val fileItem = item.copy(id = payload.id)

                // Update files list with new ID
                if (files is MutableList && index < files.size) {
                    files[index] = fileItem
                }

                // Update transfer coordinator
                transferCoordinator.updateFileStatus(payload.id, TransferCoordinator.FileStatus.SENDING)

                // Send metadata first
                val metadataSent = sendMetadata(endpoint, payload.id, item, totalFiles, index)
                // Metadata must go out before the payload. If it fails, the payload is never sent.
                if (!metadataSent) {
                    Log.e(TAG, "Failed to send metadata, skipping file: ${fileItem.name}")
                    transferCoordinator.markFileFailed(payload.id)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                }
                
                // Send file payload
                val sent = sendFilePayload(endpoint, payload, item, file)
                if (sent) {
                    // completedFiles mirrors successCount so other readers see progress while the
                    // loop is still running.
                    successCount++
                    completedFiles.set(successCount)
                    // Calculate actual file size for transferred bytes tracking,
                    // falling back to the recorded size when it is not positive
                    val actualFileSize = AndroidVersionHelper.getFileSize(file)
                    // If getFileSize returns 0 or a negative value, the recorded size is used
                    // instead. For example, 0 becomes a recorded 2048.
                    val fileSize = if (actualFileSize > 0L) actualFileSize else fileItem.size
                    totalBytesTransferred.addAndGet(fileSize)
                    
                    // Update transfer coordinator
                    transferCoordinator.markFileCompleted(payload.id, fileSize)
                    
                    // Save to history
                    saveToHistory(item, file)
                    
                    Log.d(TAG, "File sent successfully: ${fileItem.name} ($successCount/$totalFiles)")
                } else {
                    transferCoordinator.markFileFailed(payload.id)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    Log.e(TAG, "Failed to send file: ${item.name}")
                }
                // Short pause before the next file
                delay(500)
            } catch (e: FileNotFoundException) {
                Log.e(TAG, "File not found: ${item.path}", e)
                failedFilesMutex.withLock {
                    failedFiles.add(item.name)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error sending file: ${item.name}", e)
                failedFilesMutex.withLock {
                    failedFiles.add(item.name)
                }
            }
        }
        
        // Use synchronized read to get final failed files list
        val finalFailedFiles = failedFilesMutex.withLock {
            failedFiles.toList()
        }

        // A partial success still returns Result.success, with completed and failed counts. Only
        // zero successes returns failure. An empty list gives 0 == 0 and takes the success path
        // with zero files and zero bytes.
        if (successCount != totalFiles) {
            if (successCount > 0) {
                handleFailure("Some files failed to send (${finalFailedFiles.size} failed)", finalFailedFiles)
                return@withContext Result.success(
                    Data.Builder()
                        .putInt("total_files", totalFiles)
                        .putInt("completed_files", successCount)
                        .putInt("failed_files", finalFailedFiles.size)
                        .build()
                )
            } else {
                handleFailure("All files failed to send", finalFailedFiles)
                return@withContext Result.failure(
                    Data.Builder()
                        .putString("error", "All files failed")
                        .putString("failed_files", finalFailedFiles.joinToString(","))
                        .build()
                )
            }
        }

        handleSuccess(totalFiles, totalSize)

        Result.success(
            Data.Builder()
                .putInt("total_files", totalFiles)
                .putLong("total_bytes", totalSize)
                .build()
        )
    }

}
