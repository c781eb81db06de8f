/*
 * Sends the control string CONTROL:ROLE_EXCHANGE_REQUEST as a bytes payload to the fragment's
 * active endpoint.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.google.android.gms.nearby.connection.Payload

internal class SendRoleExchangeRequest(
    private val fragment: ReceiveDataFragment,
) {
    fun execute() {
        val endpointId = fragment.connectionStateManager.activeEndpointId
        // When there is no active endpoint, nothing is sent and the call returns without any
        // signal.
        if (endpointId != null) {
            try {
                val control = "CONTROL:ROLE_EXCHANGE_REQUEST"
                fragment.connectionsClient.sendPayload(endpointId, Payload.fromBytes(control.toByteArray()))
            } catch (e: Exception) {
                Log.e(fragment.TAG, "Error sending REQUEST_ROLE_EXCHANGE: ${e.message}")
            }
        }
    }
}
