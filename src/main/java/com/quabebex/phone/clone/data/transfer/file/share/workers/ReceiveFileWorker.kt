/*
 * Receives files from a Nearby Connections endpoint and reports the outcome as WorkManager result
 * data. executeReceive resolves the endpoint and waits for the connection. It then registers a
 * PayloadCallback and blocks in processReceivedFiles until enough completion signals arrive on
 * fileProcessedChannel, or until a timeout, cancellation or connection loss ends the wait. Byte
 * payloads carry filenames and the expected file count. File payloads are tracked from arrival
 * until a SUCCESS update starts processFilePayload, and IN_PROGRESS updates flow through
 * progressChannel to monitorProgress, which publishes TRANSFERRING states. Callbacks and
 * workerScope coroutines touch the same maps and counters concurrently, so all shared state uses
 * concurrent maps and atomics.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.google.gson.Gson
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
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferType
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Hands the base worker a TransferNotificationManager built on the application context; RECEIVE is
 * the transfer type reported through getTransferType.
 */
class ReceiveFileWorker(
    context: Context,
    params: WorkerParameters
) : BaseTransferWorker(context, params, TransferNotificationManager(context.applicationContext)) {

    override fun getTransferType(): TransferType = TransferType.RECEIVE

    /**
     * Stays null until executeReceive assigns the DAO from QuabeBexDatabase, so any read before
     * that point sees null.
     */
    internal var localHistory: DatTransferHistroyModelDao? = null

    /**
     * The three managers are resolved through Hilt entry points on the application context, each
     * only on first access, because a worker built with only Context and WorkerParameters has no
     * constructor injection.
     */
    internal val connectionsManager: NearbyConnectionsManager by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, NearbyConnectionsManagerEntryPoint::class.java).nearbyConnectionsManager
    }

    internal val connectionStateManager: ConnectionStateManager by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, ConnectionStateManagerEntryPoint::class.java).connectionStateManager
    }

    internal val transferCoordinator: TransferCoordinator by lazy {
        EntryPointAccessors.fromApplication(context.applicationContext, TransferCoordinatorEntryPoint::class.java).transferCoordinator
    }

    /**
     * Falls back to the WorkManager id as a string when the input lacks "work_id"; this value is
     * the key passed to registerPayloadCallback.
     */
    internal val workId: String = params.inputData.getString("work_id") ?: id.toString()
    /**
     * An empty "endpoint_id" is treated like a missing one, so executeReceive falls back to
     * connectionStateManager.activeEndpointId.
     */
    private val preEstablishedEndpointId: String? = params.inputData.getString("endpoint_id")
        ?.takeIf { it.isNotEmpty() }

    var activeEndpointId: String? = null
    /**
     * With a SupervisorJob, a failing coroutine launched from a callback does not cancel its
     * siblings; all such coroutines run on Dispatchers.IO.
     */
    val workerJob = SupervisorJob()
    val workerScope = CoroutineScope(workerJob + Dispatchers.IO)
    private var workerPayloadCallback: PayloadCallback? = null

    /**
     * Holds a file payload from its arrival until a SUCCESS or FAILURE update removes it, and
     * membership here is what lets progress updates and success handling act on an id.
     */
    val incomingFilePayloads = ConcurrentHashMap<Long, Payload>()
    /**
     * Receives the payload on SUCCESS, keyed by the same payload id.
     */
    val completedFilePayloads = ConcurrentHashMap<Long, Payload>()
    /**
     * Filled from byte messages, which may arrive before or after the file payload with the same
     * id.
     */
    val filePayloadFilenames = ConcurrentHashMap<Long, String>()
    /**
     * Holds the last (bytesTransferred, totalBytes) pair per payload; it starts at (0, 0) on
     * arrival and the entry is dropped on failure.
     */
    val fileProgressMap = ConcurrentHashMap<Long, Pair<Long, Long>>()
    val completedFilesCount = AtomicInteger(0)
    /**
     * Set only from metadata messages, so it stays 0 until one carrying a total arrives; each
     * later total overwrites the earlier one.
     */
    val totalFilesCount = AtomicInteger(0)
    val totalBytesReceived = AtomicLong(0)
    val filesSavedToDatabase = ConcurrentHashMap<Long, Boolean>()

    /**
     * Caps concurrent ReceiveFilePayloadJob runs at three, however many SUCCESS updates arrive
     * together.
     */
    private val processingSemaphore = Semaphore(3)

    /**
     * UNLIMITED capacity means senders never suspend; processReceivedFiles takes one id per
     * processed file.
     */
    val fileProcessedChannel = Channel<Long>(Channel.UNLIMITED)

    /**
     * Unlimited, so trySend from the callback fails only after executeReceive closes the channel,
     * and updates sent after that are dropped.
     */
    internal val progressChannel = Channel<PayloadProgressUpdate>(Channel.UNLIMITED)

    internal data class PayloadProgressUpdate(
        val payloadId: Long,
        val bytesTransferred: Long,
        val totalBytes: Long
    )

    /**
     * Marks the transfer active and runs the receive. On any exception it clears the flag, resets
     * the coordinator, records the failure and returns failure data carrying the message. The
     * finally block clears the flag and runs cleanup on every path.
     */
    override suspend fun executeTransfer(): Result {
        return try {
            connectionStateManager.setTransferActive(true)
            executeReceive()
        } catch (e: Exception) {
            Log.e(TAG, "Receive transfer failed", e)
            connectionStateManager.setTransferActive(false)
            transferCoordinator.reset()
            // An exception without a message is reported as "Unknown error".
            val errorMessage = e.message ?: "Unknown error"
            handleFailure(errorMessage)
            cleanup()
            Result.failure(createHistoryDataBuilder("error" to errorMessage))
        } finally {
            connectionStateManager.setTransferActive(false)
            cleanup()
        }
    }

    /**
     * The order matters: resolve the endpoint, wait for the connection, go foreground, mark the
     * receiver ready, register the callback, then start progress monitoring before waiting for
     * files, and close the progress channel only after the wait ends.
     */
    private suspend fun executeReceive(): Result {
        AndroidVersionHelper.logVersionInfo()

        localHistory = QuabeBexDatabase.getInstance(applicationContext).localHistoryDao()

        val endpointId = preEstablishedEndpointId?.takeIf { it.isNotEmpty() }
            ?: connectionStateManager.activeEndpointId

        activeEndpointId = endpointId

        // Without an endpoint it returns before any notification, callback registration or
        // coordinator signal.
        if (endpointId == null) {
            Log.w(TAG, "No endpoint ID provided - connection should be established by fragment")
            connectionStateManager.setTransferActive(false)
            return Result.failure(
                createHistoryDataBuilder("error" to "No connection established")
            )
        }

        // A timeout or a disconnected state only logs here; the receive stops only when
        // activeEndpointId has become null.
        val connectionReady = waitForConnectionReady(endpointId)
        if (!connectionReady || !connectionStateManager.isConnected) {
            Log.w(TAG, "Connection state not confirmed, attempting receive anyway")
            if (activeEndpointId == null) {
                connectionStateManager.setTransferActive(false)
                return Result.failure(createHistoryDataBuilder("error" to "Connection lost"))
            }
        }

        setForegroundNotification()

        transferCoordinator.markReceiverReady()

        // The callback is kept in a field so the same instance can be handed to the manager under
        // workId.
        workerPayloadCallback = createPayloadCallback()
        connectionsManager.registerPayloadCallback(workId, workerPayloadCallback!!)
        Log.d(TAG, "Payload callback registered with manager - will process queued payloads")

        // Publishes a zeroed state right away, so progress shows a waiting message before any
        // metadata arrives.
        val initialState = TransferState.TRANSFERRING(
            "Waiting for files...",
            0,
            0,
            0,
            0L,
            0L,
            0L,
            0L
        )

        updateProgress(initialState)
        Log.d(TAG, "Emitted initial receive state")

        // Runs in workerScope and drains progressChannel until executeReceive closes it.
        val progressJob = workerScope.launch {
            monitorProgress()
        }

        delay(1000)

        processReceivedFiles()

        // Closing lets the for loop in monitorProgress finish after it handles any buffered
        // updates, and join waits for that, so no progress state is published after the final
        // result.
        progressChannel.close()
        progressJob.join()

        // Both counters are read once, so the branches below compare consistent values even if
        // callbacks still update them.
        val completedSnapshot = completedFilesCount.get()
        val totalSnapshot = totalFilesCount.get()

        Log.d(TAG, "Transfer complete check: completed=$completedSnapshot, total=$totalSnapshot")

        // The total comes only from metadata, so a transfer whose metadata never reported a count
        // fails here even if files were processed.
        if (totalSnapshot <= 0) {
            Log.e(TAG, "No files detected in transfer")
            return Result.failure(createHistoryDataBuilder("error" to "No files detected"))
        }

        // Example: 5 of 5 completed gives success; 3 of 5 reports a failure message but still
        // returns success with a "Partial transfer" warning; 0 of 5 returns failure.
        return if (completedSnapshot >= totalSnapshot) {
            handleSuccess(totalSnapshot, totalBytesReceived.get())
            Result.success(
                createHistoryDataBuilder(
                    "total_files" to totalSnapshot,
                    "total_bytes" to totalBytesReceived.get(),
                    "completed_files" to completedSnapshot
                )
            )
        } else if (completedSnapshot > 0) {
            Log.w(TAG, "Partial transfer: $completedSnapshot/$totalSnapshot files received (${totalSnapshot - completedSnapshot} missing)")
            handleFailure(
                "Some files were not received ($completedSnapshot/$totalSnapshot completed)",
                emptyList()
            )
            Result.success(
                createHistoryDataBuilder(
                    "total_files" to totalSnapshot,
                    "completed_files" to completedSnapshot,
                    "total_bytes" to totalBytesReceived.get(),
                    "warning" to "Partial transfer"
                )
            )
        } else {
            Log.e(TAG, "No files were received")
            Result.failure(createHistoryDataBuilder("error" to "No files were received"))
        }
    }

    /**
     * Polls every 200 ms until the manager reports a connection whose active endpoint matches; a
     * null expected id accepts any endpoint. Cancellation returns false, and hitting
     * CONNECTION_TIMEOUT_MS turns the null from withTimeoutOrNull into false.
     */
    private suspend fun waitForConnectionReady(expectedEndpointId: String?): Boolean {
        return withTimeoutOrNull(CONNECTION_TIMEOUT_MS) {
            var ready = false
            while (!ready) {
                if (connectionStateManager.isConnected) {
                    val current = connectionStateManager.activeEndpointId
                    if (expectedEndpointId == null || current == expectedEndpointId) {
                        ready = true
                        break
                    }
                }
                if (isWorkCancelled()) {
                    return@withTimeoutOrNull false
                }
                delay(200)
            }
            ready
        } ?: false
    }

    private fun createPayloadCallback(): PayloadCallback {
        return object : PayloadCallback() {
            /**
             * Runs on the connection library's callback thread, so it only updates maps and
             * counters and launches coroutines for anything that suspends.
             */
            override fun onPayloadReceived(endpointId: String, payload: Payload) {
                Log.d(TAG, "Worker callback: onPayloadReceived - payloadId=${payload.id}, type=${payload.type}")
                try {
                    when (payload.type) {
                        Payload.Type.BYTES -> {
                            val bytes = payload.asBytes()
                            if (bytes != null) {
                                val message = String(bytes, StandardCharsets.UTF_8)
                                Log.d(TAG, "Received message: $message")

                                // Message format: "<payloadId>:<filename>[:<totalFiles>]"
                                val parts = message.split(':')
                                // The "METADATA:" prefix is excluded explicitly because such
                                // messages also split into two or more parts. Example:
                                // "42:photo.jpg:3" stores "photo.jpg" for payload 42 and sets the
                                // total to 3.
                                if (parts.size >= 2 && !message.startsWith("METADATA:")) {
                                    val payloadId = parts[0].toLongOrNull()
                                    val filename = parts[1]
                                    if (payloadId != null && filename.isNotEmpty()) {
                                        filePayloadFilenames[payloadId] = filename
                                        Log.d(TAG, "Stored metadata for: $filename (payloadId: $payloadId)")

                                        if (parts.size >= 3) {
                                            val totalFiles = parts[2].toIntOrNull()
                                            // Only a positive numeric third field changes the
                                            // total; a missing or non-numeric one leaves it as it
                                            // was.
                                            if (totalFiles != null && totalFiles > 0) {
                                                totalFilesCount.set(totalFiles)
                                                workerScope.launch {
                                                    onMetadataTotalReceived(totalFiles)
                                                }
                                                Log.d(TAG, "Initialized transfer with $totalFiles files from metadata")
                                            }
                                        }
                                    }
                                } else if (message.startsWith("METADATA:")) {
                                    // Drops the nine characters of "METADATA:" and parses the rest
                                    // as FileMetadata JSON.
                                    val metadataJson = message.substring(9)
                                    try {
                                        val gson = Gson()
                                        val metadata = gson.fromJson(metadataJson, FileMetadata::class.java)
                                        filePayloadFilenames[metadata.payloadId] = metadata.name
                                        Log.d(TAG, "Stored metadata (legacy JSON) for: ${metadata.name} (payloadId: ${metadata.payloadId})")

                                        metadata.totalFiles?.let { totalFiles ->
                                            totalFilesCount.set(totalFiles)
                                            workerScope.launch {
                                                onMetadataTotalReceived(totalFiles)
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Log.e(TAG, "Failed to parse legacy metadata JSON", e)
                                    }
                                }
                            } else {
                                Log.e(TAG, "Payload bytes are null")
                            }
                        }
                        Payload.Type.FILE -> {
                            Log.d(TAG, "Received file payload: ${payload.id}")

                            // Only an id still in incomingFilePayloads counts as a duplicate; once
                            // SUCCESS or FAILURE removes it, the same id would be accepted again.
                            if (incomingFilePayloads.containsKey(payload.id)) {
                                Log.w(TAG, "Duplicate file payload received: ${payload.id}, ignoring")
                                return
                            }

                            // Stored before any coroutine is launched, so a SUCCESS update
                            // arriving right after can find the payload.
                            incomingFilePayloads[payload.id] = payload
                            workerScope.launch {
                                onFilePayloadArrived(payload)
                            }
                            // The total is read at arrival, so it is 0 when the file comes before
                            // its metadata.
                            val total = totalFilesCount.get()
                            Log.d(TAG, "File payload received: payloadId=${payload.id}, current total: $total")

                            // When the filename message has not arrived yet, waitForFilename and
                            // onFileReady start independently, and onFileReady keeps the null it
                            // captured here.
                            val filename = filePayloadFilenames[payload.id]
                            if (filename == null) {
                                Log.w(TAG, "File payload received before filename message for payloadId: ${payload.id}, will wait for filename (max 30 seconds)")
                                workerScope.launch {
                                    onFilenameMissing(payload)
                                }
                            } else {
                                Log.d(TAG, "File payload received with known filename: $filename")
                            }
                            workerScope.launch {
                                onFileReady(filename, total)
                            }
                        }
                        else -> {
                            Log.d(TAG, "Received unknown payload type: ${payload.type}")
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing payload in worker callback", e)
                }
            }

            override fun onPayloadTransferUpdate(endpointId: String, update: PayloadTransferUpdate) {
                try {
                    when (update.status) {
                        // Only ids found in incomingFilePayloads are processed. Byte payloads are
                        // never stored there, so their SUCCESS updates reach the warning branch.
                        PayloadTransferUpdate.Status.SUCCESS -> {
                            Log.d(TAG, "Payload transfer SUCCESS: ${update.payloadId}")
                            val payload = incomingFilePayloads.remove(update.payloadId)
                            if (payload != null) {
                                completedFilePayloads[update.payloadId] = payload
                                // Marks the completed payload as not yet saved before the
                                // coroutines below start.
                                filesSavedToDatabase[update.payloadId] = false
                                workerScope.launch {
                                    onTransferSucceeded(update)
                                }
                                workerScope.launch {
                                    onTransferSavedRecord(update)
                                }
                            } else {
                                Log.w(TAG, "Payload ${update.payloadId} not found in incomingFilePayloads")
                            }
                        }
                        // A failed file is dropped from tracking and progress, and no counter
                        // changes, so it shows up as missing in the final comparison.
                        PayloadTransferUpdate.Status.FAILURE -> {
                            Log.e(TAG, "Payload transfer FAILED: ${update.payloadId}")
                            incomingFilePayloads.remove(update.payloadId)
                            workerScope.launch {
                                onTransferFailed(update)
                            }
                        }
                        PayloadTransferUpdate.Status.IN_PROGRESS -> {
                            // Forwards an update only when both sizes are positive and the payload
                            // is a tracked file still in progress, so byte payloads and finished
                            // files send nothing.
                            if (update.bytesTransferred > 0 && update.totalBytes > 0 &&
                                incomingFilePayloads.containsKey(update.payloadId)) {
                                progressChannel.trySend(PayloadProgressUpdate(
                                    payloadId = update.payloadId,
                                    bytesTransferred = update.bytesTransferred,
                                    totalBytes = update.totalBytes
                                ))
                            }
                        }
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error processing payload transfer update", e)
                }
            }
        }
    }

    private suspend fun onMetadataTotalReceived(totalFiles: Int) {
        updateProgressFromMetadata(totalFiles)
    }

    private suspend fun onFilePayloadArrived(payload: Payload) {
        fileProgressMap[payload.id] = Pair(0L, 0L)
    }

    private suspend fun onFilenameMissing(payload: Payload) {
        waitForFilename(payload)
    }

    /**
     * Skips when cancelled or when neither a total nor a filename is known. Example: 2 of 5
     * completed gives 2 * 100 / 5 = 40 percent.
     */
    private suspend fun onFileReady(filename: String?, total: Int) {
        if (isWorkCancelled() || (total <= 0 && filename == null)) return
        val completed = completedFilesCount.get()
        updateProgress(TransferState.TRANSFERRING(
            filename ?: "Unknown file",
            if (total > 0) completed * 100 / total else 0,
            total,
            completed,
            totalBytesReceived.get(),
            totalBytesReceived.get(),
            0L,
            0L
        ))
    }

    // Saves the file and its history row; ReceiveFilePayloadJob then signals fileProcessedChannel.
    private suspend fun onTransferSucceeded(update: PayloadTransferUpdate) {
        processFilePayload(update.payloadId)
    }

    private suspend fun onTransferSavedRecord(update: PayloadTransferUpdate) {
        filesSavedToDatabase[update.payloadId] = true
    }

    private suspend fun onTransferFailed(update: PayloadTransferUpdate) {
        fileProgressMap.remove(update.payloadId)
    }

    /**
     * Publishes the expected count as soon as metadata reports it, with no progress yet.
     */
    private suspend fun updateProgressFromMetadata(totalFiles: Int) {
        val state = TransferState.TRANSFERRING(
            "Initializing...",
            0,
            totalFiles,
            0,
            0L,
            0L,
            0L,
            0L
        )
        updateProgress(state)
    }

    /**
     * Only waits until the filename is stored or 30 seconds pass, and returns either way without
     * acting on the payload.
     */
    private suspend fun waitForFilename(payload: Payload) {
        withTimeoutOrNull(30_000L) {
            while (filePayloadFilenames[payload.id] == null) {
                delay(200)
            }
        }
    }

    /**
     * Consumes updates in arrival order until the channel is closed or the work is cancelled; an
     * exception ends monitoring and is only logged.
     */
    internal suspend fun monitorProgress() {
        try {
            for (progressUpdate in progressChannel) {
                if (isWorkCancelled()) break
                // Records the latest sizes for the payload before building the state from them.
                fileProgressMap[progressUpdate.payloadId] = Pair(progressUpdate.bytesTransferred, progressUpdate.totalBytes)
                updateReceiveProgress(progressUpdate.payloadId, progressUpdate.bytesTransferred, progressUpdate.totalBytes)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error monitoring progress", e)
        }
    }

    private suspend fun updateReceiveProgress(payloadId: Long, bytesTransferred: Long, totalBytes: Long) {
        if (isWorkCancelled()) return

        val filename = filePayloadFilenames[payloadId] ?: "Unknown file"

        // The product is computed in Long before toInt, so multiplying large byte counts by 100
        // does not overflow.
        val fileProgress = if (totalBytes > 0) (bytesTransferred * 100 / totalBytes).toInt() else 0
        val completedFiles = completedFilesCount.get()
        val totalFiles = totalFilesCount.get()

        // Without a known total or filename there is nothing meaningful to show, so the update is
        // dropped.
        if (totalFiles <= 0 && filename == "Unknown file") {
            Log.d(TAG, "Skipping progress update for unknown payload $payloadId until metadata or file arrival")
            return
        }

        // The completed files count as 100 each, plus the current file's percent, averaged over
        // the total. Example: 2 of 4 done and the current file at 50 gives (200 + 50) / 4 = 62.
        val overallProgress = if (totalFiles > 0) {
            ((completedFiles * 100) + fileProgress) / totalFiles
        } else {
            fileProgress
        }

        // Re-reads the counter, so a total that arrived during this update is not reported lower
        // than the one just read.
        val effectiveTotalFiles = totalFilesCount.get().coerceAtLeast(totalFiles)

        // The byte figures add the current file's sizes to totalBytesReceived, which gives running
        // totals across files.
        val state = TransferState.TRANSFERRING(
            filename,
            overallProgress,
            effectiveTotalFiles,
            completedFiles,
            totalBytesReceived.get() + totalBytes,
            totalBytesReceived.get() + bytesTransferred,
            bytesTransferred,
            totalBytes,
            payloadId
        )
        updateProgress(state)
    }

    /**
     * Waits for one of three permits, then runs ReceiveFilePayloadJob for this id on the IO
     * dispatcher.
     */
    internal suspend fun processFilePayload(payloadId: Long) {
        processingSemaphore.withPermit {
            withContext(Dispatchers.IO) {
                ReceiveFilePayloadJob(this@ReceiveFileWorker, payloadId).run()
            }
        }
    }

    /**
     * Runs ContactsImporter on the IO dispatcher for the given file and filename.
     */
    internal suspend fun handleContactsImport(file: File, filename: String) {
        withContext(Dispatchers.IO) {
            ContactsImporter(filename, this@ReceiveFileWorker, file)()
        }
    }

    /**
     * Counts completion signals from fileProcessedChannel, not completedFilesCount, and compares
     * them with a total that is re-read after each signal because metadata may arrive late.
     */
    private suspend fun processReceivedFiles() {
        Log.d(TAG, "Starting to wait for files. Expected total: ${totalFilesCount.get()}")

        // Loop to track received vs expected files
        var filesProcessedCounter = 0
        var expectedTotal = totalFilesCount.get()

        try {
            // Overall cap on the whole wait; when it expires, the block yields null and the method
            // returns normally.
            withTimeoutOrNull(TOTAL_TRANSFER_TIMEOUT_MS) {
                // Wait until all files are processed OR we timeout due to inactivity OR total timeout
                while (true) {
                    if (isWorkCancelled()) return@withTimeoutOrNull

                    // Stop if the connection is lost before all expected files are processed.
                    // While the total is still 0 (metadata pending), keep waiting.
                    if (!connectionStateManager.isConnected && totalFilesCount.get() > 0 && filesProcessedCounter < totalFilesCount.get()) {
                         Log.e(TAG, "Connection lost during receive, completed $filesProcessedCounter/${totalFilesCount.get()}")
                         break
                    }

                    // Wait for the next file completion signal
                    val payloadId = withTimeoutOrNull(INTER_FILE_WAIT_TIMEOUT_MS) {
                        fileProcessedChannel.receive()
                    }

                    if (payloadId != null) {
                        // A file was processed
                        filesProcessedCounter++
                        // Also update expectedTotal dynamically as metadata might come in late
                        expectedTotal = totalFilesCount.get()

                        Log.d(TAG, "File processed signal received: $payloadId. Progress: $filesProcessedCounter/$expectedTotal")

                        // Done once the expected total is known and reached
                        if (expectedTotal in 1..filesProcessedCounter) {
                            Log.d(TAG, "All expected files ($expectedTotal) completed processing.")
                            break
                        }
                    } else {
                        // Timeout waiting for next file.
                        // If the known total has been reached (e.g. 1/1), exit cleanly.
                        if (expectedTotal in 1..filesProcessedCounter) {
                            Log.d(TAG, "Wait timeout reached but all files processed: $filesProcessedCounter/$expectedTotal")
                        } else {
                            if (expectedTotal > 0) {
                                Log.w(TAG, "Wait timeout reached. Only $filesProcessedCounter/$expectedTotal files processed.")
                            } else if (!connectionStateManager.isConnected) {
                                Log.e(TAG, "No files received and connection lost. Aborting.")
                            } else {
                                Log.d(TAG, "Still waiting for first metadata/file...")
                                continue  // Don't break, keep waiting for first file
                            }
                        }
                        break
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the loop are logged and swallowed, so executeReceive goes on to its
            // counter check; the overall timeout does not reach this catch because
            // withTimeoutOrNull turns it into null.
            Log.e(TAG, "Error in processReceivedFiles reactive loop", e)
        }

        Log.d(TAG, "Finished waiting for files. Final: completed=$filesProcessedCounter, total=${totalFilesCount.get()}")
    }

    /**
     * Runs the base cleanup first, then cleanupResources on the IO dispatcher.
     */
    override suspend fun cleanup() {
        super.cleanup()

        withContext(Dispatchers.IO) {
            cleanupResources()
        }
    }

    /**
     * Builds WorkManager output Data from key-value pairs; Data.Builder.put accepts the String,
     * Int and Long values passed in this class.
     */
    private fun createHistoryDataBuilder(vararg pairs: Pair<String, Any?>): Data {
        val builder = Data.Builder()
        pairs.forEach { (key, value) ->
            builder.put(key, value)
        }
        return builder.build()
    }

    companion object {
        private const val TAG = "ReceiveFileWorker"
        /**
         * The overall wait cap used by processReceivedFiles, 14,400,000 ms.
         */
        private const val TOTAL_TRANSFER_TIMEOUT_MS = 14_400_000L // 4 hours
        /**
         * Maximum wait between completion signals in processReceivedFiles, 600,000 ms.
         */
        private const val INTER_FILE_WAIT_TIMEOUT_MS = 600_000L // 10 minutes
    }
}
