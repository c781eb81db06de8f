/*
 * Sends a list of files to a connected Nearby Connections endpoint as a Hilt-injected WorkManager
 * worker. The file list comes as JSON and the target endpoint as an optional id in the worker's
 * input data. A missing list, an empty list or no resolvable endpoint ends the run with a failure
 * whose "error" key says why. Otherwise it waits for the connection and tells the transfer
 * coordinator how many files to expect. It then publishes a 0% progress state and runs a
 * background progress loop while the files are sent. Whatever the outcome, the finally block
 * clears the transfer-active flag and calls cleanup.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.hilt.work.HiltWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileCollector
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Requires API 26 or higher, and takes context and parameters through assisted injection, so the
 * worker must be built by the Hilt worker factory.
 */
@RequiresApi(Build.VERSION_CODES.O)
@HiltWorker
class SendFileWorker @AssistedInject constructor(
    @Assisted appContext: Context,
    @Assisted params: WorkerParameters,
    private val connectionsClient: ConnectionsClient,
    private val connectionStateManager: ConnectionStateManager,
    private val fileCollector: FileCollector,
    private val transferCoordinator: TransferCoordinator,
    private val fileCacheManager: com.quabebex.phone.clone.data.transfer.file.share.utils.FileCacheManager
) : BaseTransferWorker(appContext, params) {
    
    /**
     * Holds the endpoint chosen for this run and stays null until executeTransfer resolves one.
     */
    private var endpointId: String? = null
    /**
     * This scope is not tied to the worker's own coroutine, so anything launched here keeps
     * running until it is cancelled explicitly.
     */
    private val workerScope = CoroutineScope(Dispatchers.IO)
    
    /**
     * The flag is set active first, so each early return below relies on the outer finally to set
     * it back to inactive.
     */
    override suspend fun executeTransfer(): Result {
        return try {
            // Mark transfer as active
            connectionStateManager.setTransferActive(true)
            
            AndroidVersionHelper.logVersionInfo()
            
            // ✅ Get file list from input data
            val filesJson = inputData.getString("files_json")
            if (filesJson == null) {
                return Result.failure(
                    Data.Builder()
                        .putString("error", "No files data provided")
                        .build()
                )
            }
            
            val targetEndpointId = inputData.getString("endpoint_id")
            // The files are parsed only after the JSON is known to be non-null, and the endpoint
            // id may itself be null.
            val filesToSend = parseFilesFromJson(filesJson)
            
            if (filesToSend.isEmpty()) {
                return Result.failure(
                    Data.Builder()
                        .putString("error", "No files to send")
                        .build()
                )
            }
            
            val sortedFiles = sortFiles(filesToSend)
            
            Log.d("SendFileWorker", "Starting send transfer: ${sortedFiles.size} files, endpoint: $targetEndpointId")
            
            // Use the endpoint from input data, else the one from the connection state manager
            endpointId = if (!targetEndpointId.isNullOrEmpty()) {
                targetEndpointId
            } else {
                connectionStateManager.getActiveEndpointId()
            }
            
            // Copying the mutable property into a local val lets the null check smart-cast it for
            // the calls that follow.
            val activeEndpointId = endpointId
            if (activeEndpointId == null) {
                Log.e("SendFileWorker", "No endpoint ID available")
                connectionStateManager.setTransferActive(false)
                return Result.failure(
                    Data.Builder()
                        .putString("error", "No connection established")
                        .build()
                )
            }
            
            // Wait for connection to be ready
            val connectionReady = waitForConnectionReady(activeEndpointId)
            // When readiness is not confirmed, the worker logs a warning and still goes on with
            // the transfer instead of failing.
            if (!connectionReady || !connectionStateManager.isConnected()) {
                Log.w("SendFileWorker", "Connection state not confirmed, attempting transfer anyway")
                if (endpointId == null) {
                    connectionStateManager.setTransferActive(false)
                    return Result.failure(
                        Data.Builder()
                            .putString("error", "Connection lost")
                            .build()
                    )
                }
            }
            
            // Initialize coordinated transfer tracking
            transferCoordinator.initializeTransfer(sortedFiles.size)
            // The coordinator is told the total file count before the sender is marked ready.
            transferCoordinator.markSenderReady()
            
            // ✅ Set initial foreground notification
            setForegroundNotification()
            
            // ✅ Emit initial 0% state immediately for smooth UI
            if (sortedFiles.isNotEmpty()) {
                val firstFile = sortedFiles[0]
                // The total is the sum of all file sizes, so files of 10, 20 and 30 bytes give
                // totalBytes = 60.
                val totalBytes = sortedFiles.sumOf { it.size }
                updateProgress(
                    TransferState.TRANSFERRING(
                        currentFile = firstFile.name,
                        currentIndex = 0,
                        totalFiles = sortedFiles.size,
                        progress = 0,
                        totalBytes = totalBytes,
                        transferredBytes = 0L,
                        speed = 0L,
                        fileSize = firstFile.size
                    )
                )
                Log.d("SendFileWorker", "Emitted initial state: ${sortedFiles.size} files")
            }
            
            // ✅ Start continuous progress emission in background
            val progressJob = workerScope.launch {
                // Runs on the IO dispatcher alongside sendFiles and reports progress for the
                // sorted list.
                progressJob(this@SendFileWorker, sortedFiles)
            }
            
            // Start sending files
            val transferResult = try {
                // The finally cancels the progress loop whether sendFiles returns normally or
                // throws.
                sendFiles(sortedFiles)
            } finally {
                // Stop progress emission
                progressJob.cancel()
            }
            
            transferResult
        } catch (e: Exception) {
            // The failure path resets the coordinator, reports the failure, and puts the message
            // into the result, or "Unknown error" when the exception has none.
            Log.e("SendFileWorker", "Transfer execution failed", e)
            // Mark transfer as inactive on error
            connectionStateManager.setTransferActive(false)
            transferCoordinator.reset()
            handleFailure(e.message ?: "Unknown error")
            cleanup()
            Result.failure(
                Data.Builder()
                    .putString("error", e.message ?: "Unknown error")
                    .build()
            )
        } finally {
            // Always mark transfer as inactive
            connectionStateManager.setTransferActive(false)
            // This also runs on the early failure returns above, so every exit leaves the transfer
            // marked inactive.
            cleanup()
        }
    }
}
