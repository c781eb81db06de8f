/*
 * After a two-second wait, sends one more connection request to the endpoint under the device
 * model name, reusing the fragment's lifecycle callback. Success is only logged; failure logs and
 * shows a connection-failed dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Build
import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.R
import kotlinx.coroutines.delay

internal suspend fun SendDataFragment.retryConnectionRequest(endpointId: String) {
    delay(2000)
    // The fragment may have been removed during the wait, so the request is skipped unless it is
    // still added, attached to an activity and not detached.
    if (isAdded && activity != null && !isDetached) {
        try {
            connectionsClient.requestConnection(
                Build.MODEL,
                endpointId,
                connectionLifecycleCallback
            )
                .addOnSuccessListener { ConnectionRetrySuccessListener(it) }
                .addOnFailureListener { e ->
                    Log.e(SendDataFragment.TAG, "Connection request retry failed: ${e.localizedMessage}")
                    // The failure arrives asynchronously, so attachment is checked again before
                    // getString and the dialog.
                    if (isAdded && activity != null) {
                        failuredialog(getString(R.string.connection_failed), getString(R.string.unable_to_connect_try_again))
                    }
                }
        } catch (e: Exception) {
            // This only catches errors thrown while building the request; task failures go to the
            // listener above.
            Log.e(SendDataFragment.TAG, "Error retrying connection request", e)
        }
    }
}
