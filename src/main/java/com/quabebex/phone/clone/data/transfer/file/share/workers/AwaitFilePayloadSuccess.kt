/*
 * Suspends until a Google Play services file send task completes. It returns true on success, or
 * false after logging the failure with the file name and attempt number.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.model.FileTransferItem
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

private suspend fun awaitFilePayloadSuccess(
    sendTask: com.google.android.gms.tasks.Task<Void?>,
    fileItem: FileTransferItem,
    retryCount: Ref.IntRef
): Boolean {
    // The conflated channel keeps only the latest value, so either listener's trySend succeeds
    // without a waiting receiver. The logged attempt is retryCount plus one, so a count of 0 logs
    // attempt 1.
    return kotlinx.coroutines.channels.Channel<Boolean>(Channel.CONFLATED).let { resultChannel ->
        sendTask
            .addOnSuccessListener(SendFilePayloadSuccessListener(resultChannel))
            .addOnFailureListener { e ->
                Log.e(
                    "SendFileWorker",
                    "Failed to send file: ${fileItem.name} (attempt ${retryCount.element + 1})",
                    e
                )
                resultChannel.trySend(false)
            }

        // Returns the first result either listener sends; if the task never completes, this call
        // stays suspended.
        resultChannel.receive()
    }
}
