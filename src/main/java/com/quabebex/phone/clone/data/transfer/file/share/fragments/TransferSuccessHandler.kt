/*
 * Finishes a successful send: it tells the peer to go home, logs an analytics event, shows a
 * rating dialog, and then resets the fragment and opens the dashboard.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TransferSuccessHandler(
    private val fragment: SendDataFragment
) {
    fun handle() {
        // The peer is notified only when an active endpoint exists, and a failed send is logged so
        // the rating flow still runs.
        fragment.connectionStateManager.activeEndpointId?.let { endpoint ->
            try {
                fragment.connectionsClient.sendPayload(
                    endpoint, 
                    Payload.fromBytes("CONTROL:GO_TO_HOME".toByteArray())
                )
            } catch (e: Exception) {
                Log.e(SendDataFragment.TAG, "Error sending GO_TO_HOME message", e)
            }
        }
        FirebaseEventsHelper.postAnalytic("send_transfer_success_rating_shown")
        fragment.showRatingDialogAfterDelay {
            fragment.lifecycleScope.launch {
                fragment.performDeepReset()
                // Navigation is switched to the main thread, since the reset may leave the
                // coroutine elsewhere.
                withContext(Dispatchers.Main) {
                    fragment.navigateToDashboard()
                }
            }
        }
    }
}
