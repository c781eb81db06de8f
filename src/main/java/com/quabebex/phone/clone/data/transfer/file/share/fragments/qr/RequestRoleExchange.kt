/*
 * Asks the connected peer to exchange roles by sending a UTF-8 control string as a Nearby
 * Connections bytes payload, launched on the fragment's lifecycle scope.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.Payload
import kotlinx.coroutines.launch

/**
 * Role exchange signaling helper.
 */
internal fun QRReceiveDataFragment.requestRoleExchange() {
    lifecycleScope.launch {
        // With no active endpoint the coroutine ends and nothing is sent.
        val endpointId = connectionStateManager.activeEndpointId ?: return@launch

        try {
            val message = "CONTROL:ROLE_EXCHANGE_REQUEST"
            val payload = Payload.fromBytes(message.toByteArray(Charsets.UTF_8))
            connectionsClient.sendPayload(endpointId, payload)
        } catch (e: Exception) {
            // Failures are only logged, and the caller is not told.
            Log.e(
                TAG,
                "Error sending REQUEST_ROLE_EXCHANGE: ${e.message}"
            )
        }
    }
}
