/*
 * Suspends until the metadata send task completes. It returns true on success, or false after
 * logging the failure with the one-based attempt number taken from retryCount.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.util.Log
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

private suspend fun awaitMetadataSent(
    metadataSendTask: com.google.android.gms.tasks.Task<Void?>,
    retryCount: Ref.IntRef
): Boolean {
    return kotlinx.coroutines.channels.Channel<Boolean>(Channel.CONFLATED).let { resultChannel ->
        metadataSendTask
            .addOnSuccessListener(SendMetadataSuccessListener(resultChannel))
            .addOnFailureListener { e ->
                Log.e("SendFileWorker", "Failed to send metadata (attempt ${retryCount.element + 1})", e)
                resultChannel.trySend(false)
            }

        // Waits for whichever listener fires; the conflated channel lets that listener's trySend
        // succeed before this receive starts.
        resultChannel.receive()
    }
}
