/*
 * Sends a list of files, given as JSON, to one Nearby Connections endpoint as a background
 * WorkManager job, reporting progress and saving each sent file to history. executeTransfer parses
 * and sorts the list, picks the endpoint, waits for the connection, registers a payload callback
 * and starts monitorProgress, then runs sendFiles. For each file, sendFiles sends a metadata byte
 * payload and then a file payload, and writes that payload's id back into the shared sorted list.
 * monitorProgress then uses those ids to match transfer updates arriving through progressChannel
 * to files. cleanup cancels the worker scope, unregisters the callback and closes the channel,
 * which ends monitoring.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManager
import com.quabebex.phone.clone.data.transfer.file.share.manager.NearbyConnectionsManagerEntryPoint
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinator
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferCoordinatorEntryPoint
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferNotificationManager
import com.quabebex.phone.clone.data.transfer.file.share.model.FileMetadata
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferType
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.io.FileNotFoundException
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Worker for the sending side. The base class gets a notification manager built on the application
 * context, and this class supplies the send-specific steps through executeTransfer,
 * getTransferType and cleanup.
 */
class SendFileWorker(
    context: Context,
    params: WorkerParameters
) : BaseTransferWorker(
    context,
    params,
    TransferNotificationManager(context.applicationContext)
) {
    /**
     * Times are in milliseconds. Each metadata send waits up to 10 s. A file send waits 5 min plus
     * one minute per whole 100 MB, capped at 4 h. MAX_RETRIES and MAX_METADATA_RETRIES each allow
     * three sends: the first plus two more.
     */
    companion object {
        private const val TAG = "SendFileWorker"
        private const val MAX_RETRIES = 2
        private const val RETRY_DELAY_MS = 1000L
        private const val FILENAME_SEND_TIMEOUT_MS = 10000L
        private const val FILE_SEND_TIMEOUT_BASE_MS = 300000L
        private const val FILE_SEND_TIMEOUT_MAX_MS = 14400000L
        private const val INTER_FILE_DELAY_MS = 500L
        private const val MAX_METADATA_RETRIES = 2
    }

    // Endpoint of the current transfer
    private var endpointId: String? = null

    // Dependencies from dependency graph, created on first use
    private val connectionsManager: NearbyConnectionsManager by lazy {
        // Resolved through the application's Hilt entry point on first access, because this
        // constructor receives only a context and worker parameters.
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            NearbyConnectionsManagerEntryPoint::class.java
        ).nearbyConnectionsManager
    }
    private val connectionStateManager: ConnectionStateManager by lazy {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            ConnectionStateManagerEntryPoint::class.java
        ).connectionStateManager
    }
    private val transferCoordinator: TransferCoordinator by lazy {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            TransferCoordinatorEntryPoint::class.java
        ).transferCoordinator
    }

    /**
     * Initialized eagerly during construction, so this line forces the lazy connectionsManager to
     * resolve when the worker is created rather than when sending starts.
     */
    private val connectionsClient: ConnectionsClient =
        connectionsManager.connectionsClient

    // Scope for this worker
    private val workerJob: CompletableJob = SupervisorJob()
    /**
     * The only coroutine launched in this scope is the progress monitor. Cancelling workerJob in
     * cleanup stops it, and the SupervisorJob keeps one failing child from cancelling others.
     */
    private val workerScope = CoroutineScope(workerJob + Dispatchers.IO)

    // State tracking
    @VisibleForTesting
    internal val completedFiles = AtomicInteger(0)
    /**
     * Sum of the sizes of successfully sent files, using the on-disk size or the declared size
     * when that is not positive; it is only ever added to here.
     */
    private val totalBytesTransferred = AtomicLong(0)
    /**
     * Names of files that failed, appended in sendFiles and copied under failedFilesMutex to build
     * the result data.
     */
    private val failedFiles = mutableListOf<String>()
    private val failedFilesMutex = Mutex()

    // Progress update channel - unlimited capacity to avoid blocking
    private val progressChannel = Channel<PayloadProgressUpdate>(Channel.UNLIMITED)

    // History DAO for database persistence
    private val historyDao: DatTransferHistroyModelDao by lazy {
        // Opened on the first saveToHistory call, so a run where no file succeeds never touches
        // the database.
        QuabeBexDatabase.getInstance(context).localHistoryDao()
    }

    /**
     * Tells the base class this worker handles the sending direction.
     */
    override fun getTransferType(): TransferType = TransferType.SEND

    /**
     * Returns a failure with an "error" entry when the JSON is missing, yields no items or no
     * endpoint is found; otherwise the Result comes from sendFiles. Every exit, early returns
     * included, passes through finally, which clears the active-transfer flag and runs cleanup. On
     * an exception the catch block also resets the coordinator and reports the failure before
     * finally runs.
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
            // Malformed or JSON-null input parses to an empty list, which the next check reports
            // as no files to send.
            val filesToSend = parseFilesFromJson(filesJson)
            
            if (filesToSend.isEmpty()) {
                return Result.failure(
                    Data.Builder()
                        .putString("error", "No files to send")
                        .build()
                )
            }
            
            // sortFiles returns a MutableList, and that matters. sendFiles writes payload ids into
            // this same list object, and monitorProgress, given the same object, relies on those
            // ids.
            val sortedFiles = sortFiles(filesToSend)
            
            Log.d("SendFileWorker", "Starting send transfer: ${sortedFiles.size} files, endpoint: $targetEndpointId")
            
            // Use the endpoint from input data, else the one from the connection state manager
            endpointId = if (!targetEndpointId.isNullOrEmpty()) {
                targetEndpointId
            } else {
                connectionStateManager.activeEndpointId
            }
            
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
            // A failed wait is only logged. The transfer goes on with the endpoint already chosen,
            // leaving the outcome to the per-file connection check and the send tasks.
            if (!connectionReady || !connectionStateManager.isConnected) {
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
            // The coordinator is sized to the file count before sendFiles reports any file status
            // to it.
            transferCoordinator.markSenderReady()
            
            // ✅ Set initial foreground notification
            setForegroundNotification()
            
            // ✅ Emit initial 0% state immediately for smooth UI
            if (sortedFiles.isNotEmpty()) {
                val firstFile = sortedFiles[0]
                // Example: files of 10 MB and 20 MB give totalBytes of 30 MB, with 0 bytes
                // transferred and the first file's 10 MB as the current file total.
                val totalBytes = sortedFiles.sumOf { it.size }
                updateProgress(
                    TransferState.TRANSFERRING(
                        currentFile = firstFile.name,
                        fileProgress = 0,
                        totalFiles = sortedFiles.size,
                        completedFiles = 0,
                        totalBytes = totalBytes,
                        transferredBytes = 0L,
                        currentFileTotalBytes = firstFile.size
                    )
                )
                Log.d("SendFileWorker", "Emitted initial state: ${sortedFiles.size} files")
            }
            
            // Updates of the payloads being sent reach every callback of the connections manager;
            // this one hands them to the progress monitor.
            connectionsManager.registerPayloadCallback(id.toString(), object : PayloadCallback() {
                override fun onPayloadReceived(endpointId: String, payload: Payload) {}

                // Only IN_PROGRESS updates are forwarded, so terminal statuses never reach the
                // monitor. Updates for metadata byte payloads are forwarded too, but their ids
                // match no file and are dropped there. trySend never blocks the callback, and once
                // the channel is closed it fails without throwing.
                override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
                    if (update.status == PayloadTransferUpdate.Status.IN_PROGRESS) {
                        progressChannel.trySend(PayloadProgressUpdate(update.payloadId, update.bytesTransferred, update.totalBytes))
                    }
                }
            })

            // ✅ Start continuous progress emission in background
            val progressJob = workerScope.launch {
                // Runs until the worker scope or this job is cancelled, or until the channel is
                // closed.
                monitorProgress(sortedFiles)
            }
            
            // Start sending files
            val transferResult = sendFiles(sortedFiles)
            
            // Stop progress emission
            progressJob.cancel()
            
            transferResult
        } catch (e: Exception) {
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
            cleanup()
        }
    }

    // Polls every 200 ms for up to 30 s until a connection to the expected endpoint
    // (or any endpoint when none is given) is active; false on timeout or cancellation.
    private suspend fun waitForConnectionReady(expectedEndpointId: String?): Boolean {
        return withTimeoutOrNull(CONNECTION_TIMEOUT_MS) {
            var ready = false
            while (!ready) {
                if (connectionStateManager.isConnected) {
                    val activeEndpointId = connectionStateManager.activeEndpointId
                    if (expectedEndpointId == null || activeEndpointId == expectedEndpointId) {
                        ready = true
                        break
                    }
                }
                // Checked on each poll, so a cancelled work request stops waiting before the
                // timeout.
                if (isWorkCancelled()) {
                    return@withTimeoutOrNull false
                }
                delay(200)
            }
            ready
        } ?: false
    }

    private fun sortFiles(files: List<FileTransferItem>): List<FileTransferItem> {
        // toMutableList is needed by sendFiles, which replaces items in place only when the list
        // it receives is a MutableList.
        return files.sortedWith(ContactsLastComparator()).toMutableList()
    }

    /**
     * Returns true once the byte payload's send task succeeds within FILENAME_SEND_TIMEOUT_MS. A
     * failure, a timeout or a thrown exception counts as a failed attempt, and after three
     * attempts it returns false. The payloadId passed in must belong to the file payload sent
     * next. Example: id 42, name a.jpg and 3 files produce the string "42:a.jpg:3".
     */
    private suspend fun sendMetadata(
        endpoint: String,
        payloadId: Long,
        fileItem: FileTransferItem,
        totalFiles: Int,
        fileIndex: Int
    ): Boolean {
        val metadata = FileMetadata(
            payloadId = payloadId,
            name = fileItem.name,
            size = fileItem.size,
            mimeType = fileItem.mimeType,
            fileType = fileItem.fileType,
            totalFiles = totalFiles,
            fileIndex = fileIndex
        )
        // Wire format: "<payloadId>:<fileName>:<totalFiles>"
        val metadataString = "$payloadId:${fileItem.name}:$totalFiles"
        val metadataBytes = metadataString.toByteArray(StandardCharsets.UTF_8)
        Log.d(TAG, "Sending metadata: $metadataString")
        var attempt = 0
        while (attempt <= MAX_METADATA_RETRIES) {
            try {
                // Each attempt builds a new bytes payload instead of resending the same Payload
                // object.
                val metadataPayload = Payload.fromBytes(metadataBytes)
                val metadataTask = connectionsClient.sendPayload(endpoint, metadataPayload)
                // The timeout only bounds the wait for the task's listeners; on timeout the result
                // is null, which is treated as failure.
                val success = withTimeoutOrNull(FILENAME_SEND_TIMEOUT_MS) {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        metadataTask.addOnSuccessListener { cont.resume(true) {} }
                        metadataTask.addOnFailureListener { cont.resume(false) {} }
                    }
                } ?: false
                if (success) {
                    Log.d(TAG, "Metadata sent successfully: ${fileItem.name}")
                    delay(500)
                    return true
                } else {
                    // Only the first failed attempt is followed by RETRY_DELAY_MS. After the
                    // second, attempt equals MAX_METADATA_RETRIES, so the third send follows at
                    // once, and a third failure ends the loop.
                    attempt++
                    if (attempt < MAX_METADATA_RETRIES) {
                        Log.w(TAG, "Metadata send failed, retrying ($attempt/$MAX_METADATA_RETRIES)...")
                        delay(RETRY_DELAY_MS)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error sending metadata (attempt ${attempt + 1})", e)
                attempt++
                if (attempt < MAX_METADATA_RETRIES) {
                    delay(RETRY_DELAY_MS)
                }
            }
        }
        return false
    }

    /**
     * Returns true when a send task succeeds within the size-based timeout. It returns false when
     * the connection is lost, the file is gone at retry time, re-sent metadata fails or all
     * attempts are used up.
     */
    private suspend fun sendFilePayload(
        toEndpointId: String,
        fileToSend: Payload,
        fileMetadata: FileTransferItem,
        originalFile: File,
        totalFiles: Int,
        fileIndex: Int
    ): Boolean {
        // Calculate dynamic timeout based on file size
        val fileSizeMB = fileMetadata.size / (1024 * 1024)
        // Example: 250 MB gives 250 / 100 = 2 whole steps, so 120000 ms is added to the 300000 ms
        // base, for 420000 ms. Files under 100 MB get the base alone, and the 4 h cap is reached
        // at 23500 MB.
        val sizeBasedTimeoutMs = (fileSizeMB / 100) * 60 * 1000L
        val timeoutMs = FILE_SEND_TIMEOUT_BASE_MS + sizeBasedTimeoutMs

        // coerceAtLeast matters only for a negative recorded size; the cap stops very large files
        // from waiting past FILE_SEND_TIMEOUT_MAX_MS.
        val finalTimeoutMs = timeoutMs.coerceAtLeast(FILE_SEND_TIMEOUT_BASE_MS).coerceAtMost(FILE_SEND_TIMEOUT_MAX_MS)

        var currentPayload = fileToSend
        var retryCount = 0

        // Allows up to three attempts: the first send plus MAX_RETRIES retries.
        while (retryCount <= MAX_RETRIES) {
            try {
                // Checked before every attempt, so retries stop as soon as the connection state
                // reports a disconnect.
                if (!connectionStateManager.isConnected) {
                    Log.e("SendFileWorker", "Connection lost during file send")
                    return false
                }

                val sendTask = connectionsClient.sendPayload(toEndpointId, currentPayload)
                val result =
                    withTimeoutOrNull(finalTimeoutMs) {
                        // The first listener to fire resumes the coroutine with true or false; a
                        // timeout yields null, and the elvis turns that into a failed attempt.
                        suspendCancellableCoroutine<Boolean> { cont ->
                            sendTask.addOnSuccessListener {
                                Log.d("SendFileWorker", "File send initiated successfully: ${fileMetadata.name}")
                                cont.resume(true) {}
                            }
                            sendTask.addOnFailureListener { e ->
                                Log.e("SendFileWorker", "Failed to initiate file send: ${fileMetadata.name}", e)
                                cont.resume(false) {}
                            }
                        }
                    } ?: false

                if (result) {
                    return true
                }

                if (retryCount < MAX_RETRIES) {
                    retryCount++
                    Log.w(
                        "SendFileWorker",
                        "File send failed, retrying ($retryCount/$MAX_RETRIES): ${fileMetadata.name}"
                    )
                    
                    val fileToRetry = File(fileMetadata.path)
                    if (!AndroidVersionHelper.fileExists(fileToRetry)) {
                        Log.e("SendFileWorker", "File no longer exists for retry: ${fileMetadata.path}")
                        return false
                    }
                    // Each retry sends a newly built payload from the stored path rather than the
                    // one already passed to sendPayload. It has a new id, which the receiver maps
                    // to the file only through metadata, so that is sent again first.
                    currentPayload = Payload.fromFile(fileToRetry)
                    if (!sendMetadata(toEndpointId, currentPayload.id, fileMetadata, totalFiles, fileIndex)) return false
                    delay(RETRY_DELAY_MS)
                } else {
                    return false
                }
            } catch (e: Exception) {
                Log.e(
                    "SendFileWorker",
                    "Exception sending file (attempt ${retryCount + 1}): ${fileMetadata.name}",
                    e
                )
                // On an exception, the payload is rebuilt and its metadata re-sent only if the
                // file still exists. If rebuilding throws, the previous payload is kept for the
                // next attempt. Once retryCount passes MAX_RETRIES, the loop ends and false is
                // returned.
                retryCount++
                if (retryCount <= MAX_RETRIES) {
                    try {
                        val fileToRetry = File(fileMetadata.path)
                        if (AndroidVersionHelper.fileExists(fileToRetry)) {
                            currentPayload = Payload.fromFile(fileToRetry)
                            if (!sendMetadata(toEndpointId, currentPayload.id, fileMetadata, totalFiles, fileIndex)) return false
                        }
                    } catch (re: Exception) {
                        Log.e("SendFileWorker", "Error recreating payload for retry", re)
                    }
                    delay(RETRY_DELAY_MS)
                }
            }
        }

        return false
    }

    /**
     * Collects forwarded updates and turns each into a TRANSFERRING state for the file whose id
     * equals the update's payload id. Files before that index count as done and whole because of
     * their position in the list. Any exception, including cancellation of the collecting
     * coroutine, is logged and ends monitoring.
     */
    internal suspend fun monitorProgress(files: List<FileTransferItem>) {
        try {
            val completedPayloads = mutableMapOf<Long, PayloadProgressUpdate>()
            val completedMutex = Mutex()

            progressChannel
                .receiveAsFlow()
                .collect { update ->
                    completedMutex.withLock {
                        completedPayloads[update.payloadId] = update
                        // The file in flight is the one this payload carries (sendFiles gives each
                        // item its payload's id); bytes of earlier files count whole.
                        val currentIndex = files.indexOfFirst { it.id == update.payloadId }
                        if (currentIndex >= 0) {
                            val currentFile = files[currentIndex]
                            // A zero or unknown total gives 0 instead of dividing by zero, and
                            // coerceIn keeps the percentage within 0..100.
                            val fileProgress = if (update.totalBytes > 0) {
                                ((update.bytesTransferred * 100) / update.totalBytes).toInt().coerceIn(0, 100)
                            } else 0
                            // Example: with files of 10 MB and 20 MB and an update for the second
                            // at 5 MB of 20 MB, fileProgress is 25, completedFiles is 1 and
                            // transferredBytes is 10 + 5 = 15 MB.
                            updateProgress(
                                TransferState.TRANSFERRING(
                                    currentFile = currentFile.name,
                                    fileProgress = fileProgress,
                                    totalFiles = files.size,
                                    completedFiles = currentIndex,
                                    totalBytes = files.sumOf { it.size },
                                    transferredBytes = files.take(currentIndex).sumOf { it.size } + update.bytesTransferred,
                                    currentFileBytes = update.bytesTransferred,
                                    currentFileTotalBytes = update.totalBytes,
                                    currentFilePayloadId = update.payloadId
                                )
                            )
                        }
                    }
                }

        } catch (e: Exception) {
            Log.e("SendFileWorker", "Error monitoring progress", e)
        }
    }

    /**
     * Sends items in order, one at a time, on the IO dispatcher. A cancelled request or a lost
     * connection before a file ends the run with failure at once; any other per-file problem
     * records the name and moves on. At the end, all sent gives success with totals, some sent
     * gives success with counts after handleFailure, and none sent gives failure listing the
     * names.
     */
    private suspend fun sendFiles(files: List<FileTransferItem>): Result = withContext(Dispatchers.IO) {
        // endpointId is set by executeTransfer before this runs; the failure covers a null value.
        val endpoint = endpointId ?: return@withContext Result.failure(
            Data.Builder().putString("error", "No endpoint ID").build()
        )

        val totalFiles = files.size
        val totalSize = files.sumOf { it.size }
        var successCount = 0

        files.forEachIndexed { index, item ->
            if (isWorkCancelled()) {
                return@withContext Result.failure(
                    Data.Builder().putString("error", "Cancelled").build()
                )
            }
            
            // Check connection state before each file
            if (!connectionStateManager.isConnected) {
                Log.e(TAG, "Connection lost during transfer")
                failedFilesMutex.withLock {
                    // The current file and every later one are recorded as failed before
                    // returning.
                    failedFiles.addAll(files.drop(index).map { it.name })
                }
                return@withContext Result.failure(
                    Data.Builder().putString("error", "Connection lost").build()
                )
            }
            
            try {
                // Check storage permission before reading file
                if (!AndroidVersionHelper.hasStoragePermission(applicationContext, forRead = true)) {
                    Log.e(TAG, "Storage permission not granted, cannot read file: ${item.path}")
                    // Mark file as failed immediately if permission is missing
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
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
                
                // The copy carries the payload's id. The original item, with its input id, is
                // still what goes to sendMetadata, sendFilePayload and saveToHistory.
                val fileItem = item.copy(id = payload.id)

                // Update files list with new ID
                if (files is MutableList && index < files.size) {
                    files[index] = fileItem
                }

                // Update transfer coordinator
                transferCoordinator.updateFileStatus(payload.id, TransferCoordinator.FileStatus.SENDING)

                // Send metadata first
                val metadataSent = sendMetadata(endpoint, payload.id, item, totalFiles, index)
                if (!metadataSent) {
                    Log.e(TAG, "Failed to send metadata, skipping file: ${fileItem.name}")
                    // Closed because its file will not be sent, which releases the file the
                    // payload holds.
                    payload.close()
                    transferCoordinator.markFileFailed(payload.id)
                    failedFilesMutex.withLock {
                        failedFiles.add(item.name)
                    }
                    return@forEachIndexed
                }
                
                // Send file payload
                val sent = sendFilePayload(endpoint, payload, item, file, totalFiles, index)
                if (sent) {
                    successCount++
                    completedFiles.set(successCount)
                    // Calculate actual file size for transferred bytes tracking,
                    // falling back to the recorded size when it is not positive
                    val actualFileSize = AndroidVersionHelper.getFileSize(file)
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
                delay(INTER_FILE_DELAY_MS)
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

        // Example: with 5 files and 3 sent, the result is success with total_files 5,
        // completed_files 3, and failed_files equal to the number of recorded names, normally 2.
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

        // Reached only when every file was sent; total_bytes is the sum of declared sizes, not of
        // on-disk sizes.
        handleSuccess(totalFiles, totalSize)

        Result.success(
            Data.Builder()
                .putInt("total_files", totalFiles)
                .putLong("total_bytes", totalSize)
                .build()
        )
    }

    /**
     * Writes one history row per sent file, with the item's id from the input JSON rather than the
     * payload id. Files named contacts_export.vcf or contacts_export.csv, in any letter case, are
     * typed Contacts; others use the item's type or one derived from the name. Errors are logged
     * and not rethrown, so a history failure never fails the file.
     */
    private suspend fun saveToHistory(fileItem: FileTransferItem, file: File) {
        try {
            val calInstance = Calendar.getInstance()
            val currentDate = SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault())
                .format(calInstance.time)

            val fileType =
                if (fileItem.name.equals("contacts_export.vcf", ignoreCase = true) ||
                    fileItem.name.equals("contacts_export.csv", ignoreCase = true)
                ) {
                    "Contacts"
                } else {
                    fileItem.fileType ?: FileUtils.getFileType(fileItem.name)
                }

            val mimeType = fileItem.mimeType ?: FileUtils.getMimeType(fileItem.name)

            val history = HistoryModel(
                id = fileItem.id.toString(),
                uri = fileItem.path,
                name = fileItem.name,
                date = currentDate,
                // Prefer the on-disk size; fall back to the declared size when unknown
                size = AndroidVersionHelper.getFileSize(file).takeIf { it > 0 }?.let { Utils.toFileSize(it) }
                    ?: Utils.toFileSize(fileItem.size),
                type = fileType,
                issent = true,
                timestamp = System.currentTimeMillis(),
                mimeType = mimeType
            )

            historyDao.insert(history)

        } catch (e: Exception) {
            Log.e(TAG, "Failed to save history for: ${fileItem.name}", e)
        }
    }

    /**
     * Returns an empty list for malformed JSON or a JSON null, which executeTransfer turns into a
     * failure.
     */
    private fun parseFilesFromJson(json: String): List<FileTransferItem> {
        return try {
            val type = object : TypeToken<List<FileTransferItem>>() {}.type
            Gson().fromJson<List<FileTransferItem>>(json, type) ?: emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to parse files JSON", e)
            emptyList()
        }
    }

    /**
     * Runs the base cleanup first, then cancels the worker scope and unregisters the callback
     * registered under this work's id. It then clears the transfer flag, resets the coordinator
     * and closes the channel, which ends collection in monitorProgress. An exception in the steps
     * after the base cleanup is logged instead of thrown.
     */
    override suspend fun cleanup() {
        super.cleanup()
        try {
            workerJob.cancel()
            connectionsManager.unregisterPayloadCallback(id.toString())
            connectionStateManager.setTransferActive(false)
            transferCoordinator.reset()
            progressChannel.close()
            Log.d(TAG, "Cleanup completed")
        } catch (e: Exception) {
            Log.e(TAG, "Error during cleanup", e)
        }
    }

    /**
     * One IN_PROGRESS snapshot copied from a PayloadTransferUpdate, holding the three values
     * monitorProgress reads.
     */
    internal data class PayloadProgressUpdate(
        val payloadId: Long,
        val bytesTransferred: Long,
        val totalBytes: Long
    )
}
