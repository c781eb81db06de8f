package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SendFileWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : BaseTransferWorker(appContext, workerParams) {

    private val connectionsClient: ConnectionsClient = Nearby.getConnectionsClient(appContext)

    private val progressChannel = Channel<PayloadProgressUpdate>(Channel.BUFFERED)

    private suspend fun sendFilePayload(
        toEndpointId: String,
        fileToSend: Payload,
        fileMetadata: FileTransferItem,
        originalFile: File
    ): Boolean {
        // Calculate dynamic timeout based on file size
        val fileSizeMB = fileMetadata.size / (1024 * 1024)
        val baseTimeoutMs = 5 * 60 * 1000L
        // Adds one minute per full 100 MB. Integer division drops remainders, so 1,250 MB gives 12
        // extra minutes and a 17-minute total.
        val sizeBasedTimeoutMs = (fileSizeMB / 100) * 60 * 1000L
        val timeoutMs = baseTimeoutMs + sizeBasedTimeoutMs

        val minTimeoutMs = 5 * 60 * 1000L
        val maxTimeoutMs = 4 * 60 * 60 * 1000L
        // The minimum never binds for non-negative sizes, since the base is already five minutes.
        // The four-hour cap is reached at about 23,500 MB.
        val finalTimeoutMs = timeoutMs.coerceAtLeast(minTimeoutMs).coerceAtMost(maxTimeoutMs)

        var currentPayload = fileToSend
        var retryCount = 0
        val maxRetries = 2

        // Allows up to three attempts: the first send plus maxRetries retries.
        while (retryCount <= maxRetries) {
            try {
                // Checked before every attempt so a dropped connection ends the send instead of
                // using up retries.
                if (!connectionStateManager.isConnected()) {
                    Log.e("SendFileWorker", "Connection lost during file send")
                    return false
                }

                val sendTask = connectionsClient.sendPayload(toEndpointId, currentPayload)
                val result =
                    withTimeoutOrNull(finalTimeoutMs) {
                        // Success only means the send was initiated, not that the file arrived.
                        val sendResult = kotlinx.coroutines.suspendCancellableCoroutine { cont ->
                            sendTask.addOnSuccessListener {
                                Log.d("SendFileWorker", "File send initiated successfully: ${fileMetadata.name}")
                                cont.resume(true) {}
                            }
                            sendTask.addOnFailureListener { e ->
                                Log.e("SendFileWorker", "Failed to initiate file send: ${fileMetadata.name}", e)
                                cont.resume(false) {}
                            }
                        }
                        sendResult
                    } ?: false

                if (result) {
                    return true
                }

                if (retryCount < maxRetries) {
                    retryCount++
                    Log.w(
                        "SendFileWorker",
                        "File send failed, retrying ($retryCount/$maxRetries): ${fileMetadata.name}"
                    )
                    
                    val fileToRetry = File(fileMetadata.path)
                    if (!AndroidVersionHelper.fileExists(fileToRetry)) {
                        Log.e("SendFileWorker", "File no longer exists for retry: ${fileMetadata.path}")
                        return false
                    }
                    // Each retry sends a newly built payload from the stored path rather than the
                    // one already passed to sendPayload.
                    currentPayload = Payload.fromFile(fileToRetry)
                    delay(1000)
                } else {
                    return false
                }
            } catch (e: Exception) {
                Log.e(
                    "SendFileWorker",
                    "Exception sending file (attempt ${retryCount + 1}): ${fileMetadata.name}",
                    e
                )
                retryCount++
                if (retryCount <= maxRetries) {
                    try {
                        val fileToRetry = File(fileMetadata.path)
                        // If the file is gone here, the previous payload is reused for the next
                        // attempt.
                        if (AndroidVersionHelper.fileExists(fileToRetry)) {
                            currentPayload = Payload.fromFile(fileToRetry)
                        }
                    } catch (re: Exception) {
                        Log.e("SendFileWorker", "Error recreating payload for retry", re)
                    }
                    delay(1000)
                }
            }
        }

        return false
    }

    private suspend fun monitorProgress(files: List<FileTransferItem>) {
        try {
            val completedPayloads = mutableMapOf<Long, PayloadProgressUpdate>()
            val completedMutex = Mutex()

            // Collects until progressChannel is closed.
            progressChannel
                .receiveAsFlow()
                .collect { update ->
                    completedMutex.withLock {
                        // Keyed by payloadId, so repeated updates for one payload count once
                        // toward the completed total.
                        completedPayloads[update.payloadId] = update
                        updateProgress(completedPayloads.size, files.size, update.isSuccess)
                    }
                }

        } catch (e: Exception) {
            Log.e("SendFileWorker", "Error monitoring progress", e)
        }
    }
}
