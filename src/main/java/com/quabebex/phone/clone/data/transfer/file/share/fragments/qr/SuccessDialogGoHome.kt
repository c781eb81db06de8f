/*
 * Finishes a successful receive by notifying the active peer and logging an analytics event.
 * Connection reset and dashboard navigation wait until the rating dialog's callback fires.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Success dialog navigation helpers.
 */
// Tells the peer to go home, then shows the rating dialog and returns to the dashboard once it closes.
internal fun QRReceiveDataFragment.successDialogGoHome() {
    lifecycleScope.launch {
        // With no active endpoint the send is skipped, but the analytics event and rating dialog
        // still follow.
        connectionStateManager.activeEndpointId?.let {
            try {
                val payload = Payload.fromBytes("CONTROL:GO_TO_HOME".toByteArray(Charsets.UTF_8))
                connectionsClient.sendPayload(it, payload)
            } catch (e: Exception) {
                Log.e(TAG, "Error sending GO_TO_HOME: ${e.message}")
            }
        }
        FirebaseEventsHelper.postAnalytic("qr_receive_transfer_success_rating_shown")
        showRatingDialogAfterDelay {
            lifecycleScope.launch {
                // Reset runs before navigation, so the connection state is cleared before the
                // dashboard is shown.
                connectionStateManager.reset()
                navigateSafely(R.id.action_qrReceiveDataFragment_to_dashboardFragment)
            }
        }
    }
}
