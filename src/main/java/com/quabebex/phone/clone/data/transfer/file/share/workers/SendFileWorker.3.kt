package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.WorkerParameters
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.model.FileMetadata
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class SendFileWorker(
    context: Context,
    workerParams: WorkerParameters
) : BaseTransferWorker(context, workerParams) {

    private val connectionsClient: ConnectionsClient = Nearby.getConnectionsClient(context)

    // Polls every 200 ms for up to 30 s until a connection to the expected endpoint
    // (or any endpoint when none is given) is active; false on timeout or cancellation.
    private suspend fun waitForConnectionReady(expectedEndpointId: String?): Boolean {
        return withTimeoutOrNull(30_000L) {
            var ready = false
            while (!ready) {
                if (getConnectionStateManager().isConnected) {
                    val activeEndpointId = getConnectionStateManager().activeEndpointId
                    if (expectedEndpointId == null || activeEndpointId == expectedEndpointId) {
                        ready = true
                        break
                    }
                }
                // Cancellation ends the wait with false at once instead of polling until the 30 s
                // limit.
                if (isWorkCancelled()) {
                    return@withTimeoutOrNull false
                }
                delay(200)
            }
            ready
        } ?: false
    }

    private fun sortFiles(files: List<FileTransferItem>): List<FileTransferItem> {
        // sortedBy is stable, so files of the same order keep their input sequence in the returned
        // list.
        return files.sortedBy { item -> FileTransferItem.getFileOrder(item.fileType) }
    }

    private suspend fun sendMetadata(
        endpoint: String,
        payloadId: Long,
        fileItem: FileTransferItem,
        totalFiles: Int,
        fileIndex: Int
    ): Boolean {
        val metadata = FileMetadata(
            payloadId = payloadId,
            fileName = fileItem.name,
            fileSize = fileItem.size,
            mimeType = fileItem.mimeType,
            fileType = fileItem.fileType,
            totalFiles = totalFiles,
            currentFileIndex = fileIndex
        )
        // Wire format: "<payloadId>:<fileName>:<totalFiles>"
        val metadataString = "$payloadId:${fileItem.name}:$totalFiles"
        // With payloadId 42, name "a.jpg" and 3 files, this encodes the UTF-8 bytes of
        // "42:a.jpg:3".
        val metadataBytes = metadataString.toByteArray(StandardCharsets.UTF_8)
        Log.d(TAG, "Sending metadata: $metadataString")
        var attempt = 0
        // Runs at most three sends, attempt 0 through 2, because the bound is inclusive of
        // MAX_METADATA_RETRIES.
        while (attempt <= MAX_METADATA_RETRIES) {
            try {
                // A fresh Payload is built on each attempt from the same bytes, so every retry
                // goes out as a new payload.
                val metadataPayload = Payload.fromBytes(metadataBytes)
                val metadataTask = connectionsClient.sendPayload(endpoint, metadataPayload)
                // A send with no result within 10 s counts as a failure and uses up an attempt,
                // just like a failure reported by the task.
                val success = withTimeoutOrNull(10_000L) {
                    suspendCancellableCoroutine<Boolean> { cont ->
                        metadataTask.addOnSuccessListener { cont.resume(true) {} }
                        metadataTask.addOnFailureListener { cont.resume(false) {} }
                    }
                } ?: false
                if (success) {
                    Log.d(TAG, "Metadata sent successfully: ${fileItem.name}")
                    // Success is reported only 500 ms after the send completes, so the caller's
                    // next send starts no sooner than that.
                    delay(500)
                    return true
                } else {
                    attempt++
                    if (attempt < MAX_METADATA_RETRIES) {
                        Log.w(TAG, "Metadata send failed, retrying ($attempt/$MAX_METADATA_RETRIES)...")
                        delay(1000)
                    }
                }
            } catch (e: Exception) {
                // A thrown exception uses up an attempt the same way as a failed or timed-out
                // send.
                Log.e(TAG, "Error sending metadata (attempt ${attempt + 1})", e)
                attempt++
                if (attempt < MAX_METADATA_RETRIES) {
                    delay(1000)
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "SendFileWorker"
        private const val MAX_METADATA_RETRIES = 2
    }
}
