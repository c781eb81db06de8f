/*
 * Finishes a successful send by telling the peer to go home. It then shows the rating dialog,
 * whose callback resets state and navigates home.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.launch

internal fun QRSendDataFragment.handleTransferSuccessTail() {
    connectionStateManager.activeEndpointId?.let { endpointId ->
        try {
            val payload = Payload.fromBytes("CONTROL:GO_TO_HOME".toByteArray(java.nio.charset.StandardCharsets.UTF_8))
            // Send errors are only logged, so the rating dialog still appears.
            connectionsClient.sendPayload(endpointId, payload)
        } catch (e: Exception) {
            Log.e(QRSendDataFragment.TAG, "Error sending GO_TO_HOME message", e)
        }
    }
    FirebaseEventsHelper.postAnalytic("qr_send_transfer_success_rating_shown")
    showRatingDialogAfterDelay {
        // Set before the reset, so a CANCELLED state that follows shows no cancelled dialog.
        userInitiatedCancel = true
        lifecycleScope.launch {
            resetAndShowHome()
        }
    }
}
