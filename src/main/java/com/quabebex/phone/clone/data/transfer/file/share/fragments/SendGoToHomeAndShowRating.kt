/*
 * Sends the peer a CONTROL:GO_TO_HOME control message as a bytes payload. It then records
 * analytics and asks the fragment to show the rating dialog after a delay, passing a launcher that
 * resets the connection and returns to the dashboard.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper

internal class SendGoToHomeAndShowRating(
    private val fragment: ReceiveDataFragment,
) {
    fun execute() {
        val endpointId = fragment.connectionStateManager.activeEndpointId
        // With no active endpoint the message is skipped, but the rating dialog is still
        // scheduled.
        if (endpointId != null) {
            try {
                val control = "CONTROL:GO_TO_HOME"
                fragment.connectionsClient.sendPayload(endpointId, Payload.fromBytes(control.toByteArray()))
            } catch (e: Exception) {
                Log.e(fragment.TAG, "Error sending GO_TO_HOME: ${e.message}")
            }
        }
        FirebaseEventsHelper.postAnalytic("receive_transfer_success_rating_shown")
        fragment.showRatingDialogAfterDelay(ResetConnectionAndNavigateLauncher(fragment))
    }
}
