/*
 * Connects Nearby Connections lifecycle events to the sending fragment. Every incoming connection
 * request is accepted automatically. A successful result records the peer, stops discovery and
 * starts the transfer, while rejections, errors and disconnects reset the initiated flag and
 * usually show a failure dialog. Each event is also passed to the fragment's connection state
 * manager through coroutines in its lifecycle scope, so those updates are cancelled along with
 * that scope. UI work is guarded by attachment checks because these callbacks can arrive after the
 * fragment has been detached.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import kotlinx.coroutines.launch

class ConnectionLifecycleCallbackImpl(private val fragment: SendDataFragment) :
    ConnectionLifecycleCallback() {
    override fun onConnectionInitiated(endpointId: String, info: ConnectionInfo) {
        Log.d(SendDataFragment.TAG, "onConnectionInitiated from " + info.endpointName)
        fragment.lifecycleScope.launch {
            fragment.connectionStateManager.onConnectionInitiated(endpointId)
        }
        
        // The request is accepted without asking the user, and payloads from this endpoint are
        // routed to the connections manager's masterPayloadCallback.
        try {
            fragment.connectionsClient.acceptConnection(
                endpointId,
                fragment.connectionsManager.masterPayloadCallback
            )
        } catch (e: Exception) {
            Log.e(SendDataFragment.TAG, "Error accepting connection", e)
            // Retry accepting once after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    if (fragment.isAdded && fragment.activity != null) {
                        fragment.connectionsClient.acceptConnection(
                            endpointId,
                            fragment.connectionsManager.masterPayloadCallback
                        )
                    }
                } catch (e2: Exception) {
                    Log.e(SendDataFragment.TAG, "Error on retry accept connection", e2)
                }
            }, 500L)
        }
    }

    override fun onConnectionResult(endpointId: String, resolution: ConnectionResolution) {
        Log.d(SendDataFragment.TAG, "onConnectionResult")
        when (resolution.status.statusCode) {
            ConnectionsStatusCodes.STATUS_OK -> {
                // Records the peer and marks the link live. connectionActive is cleared again in
                // onDisconnected.
                fragment.opponentEndpointId = endpointId
                fragment.connectionActive = true
                Log.d(SendDataFragment.TAG, "ConnectionsStatusCodes.STATUS_OK - Starting transfer immediately")
                
                fragment.lifecycleScope.launch {
                    fragment.connectionStateManager.onConnectionResult(endpointId, ConnectionsStatusCodes.STATUS_OK)
                    fragment.connectionStateManager.stopDiscovery()
                }
                
                // Discovery is stopped both directly on the client and through the state manager,
                // so the client and the tracked state agree that searching has ended.
                fragment.connectionsClient.stopDiscovery()
                
                if (fragment.isAdded && fragment.activity != null) {
                    TransferDialogHelper.showConnectionSuccessDialog(
                        fragment,
                        fragment.getString(R.string.connection_successful)
                    )
                    
                    fragment._binding?.connectionLayout?.gone()
                    fragment._binding?.title?.text = fragment.getString(R.string.transferring_data)
                    
                    // The transfer starts only when the fragment is still attached and only after
                    // ensureNotificationThenRun calls back. If the fragment is detached, the
                    // connection stays open but no transfer is started from here.
                    fragment.ensureNotificationThenRun {
                        fragment.startTransferViaViewModel(endpointId)
                    }
                }
            }

            ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                // Each non-OK branch clears isConnectionInitiated, so the fragment no longer
                // counts as mid-connection.
                fragment.isConnectionInitiated = false
                if (fragment.isAdded && fragment.activity != null) {
                    fragment.failuredialog("Connection Rejected by client", "")
                }
                Log.d(SendDataFragment.TAG, "ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED")
            }

            ConnectionsStatusCodes.STATUS_ERROR -> {
                fragment.isConnectionInitiated = false
                if (fragment.isAdded && fragment.activity != null) {
                    fragment.failuredialog(
                        fragment.getString(R.string.connection_failed),
                        fragment.getString(R.string.failed_to_establish_connection)
                    )
                }
                Log.d(SendDataFragment.TAG, "ConnectionsStatusCodes.STATUS_ERROR")
            }

            else -> {
                // Unknown status codes only reset the flag and log. No dialog is shown.
                fragment.isConnectionInitiated = false
                Log.d(SendDataFragment.TAG, "onConnectionResult: UNKNOWN status " + resolution.status.statusCode)
            }
        }
    }

    override fun onDisconnected(endpointId: String) {
        fragment.connectionActive = false
        Log.d(SendDataFragment.TAG, "onDisconnected: from friend, endpointId: $endpointId")
        
        fragment.lifecycleScope.launch {
            fragment.connectionStateManager.onDisconnected(endpointId)
        }
        
        // During a running transfer the disconnect is only logged and reported to the state
        // manager. isConnectionInitiated stays set and no failure dialog appears.
        if (fragment.isTransferInProgress() || fragment.connectionStateManager.isTransferActive()) {
            Log.w(SendDataFragment.TAG, "Connection lost during active transfer. Transfer may continue in background.")
            return
        }
        
        fragment.isConnectionInitiated = false
        
        // requireActivity is reached only after isAdded is true, so it does not throw here. The
        // finishing and destroyed checks keep a dialog from being shown on an activity that is
        // going away.
        if (fragment.isAdded && !fragment.requireActivity().isFinishing && !fragment.requireActivity().isDestroyed) {
            try {
                fragment.failuredialog(
                    fragment.getString(R.string.connection_lost),
                    fragment.getString(R.string.channel_disconnected)
                )
                // The inner try means a failure while stopping discovery is logged on its own and
                // does not skip the outer handler's completed dialog step.
                try {
                    fragment.connectionsClient.stopDiscovery()
                    fragment.lifecycleScope.launch {
                        fragment.connectionStateManager.stopDiscovery()
                    }
                } catch (e: Exception) {
                    Log.e(SendDataFragment.TAG, "Error stopping discovery", e)
                }
            } catch (e: Exception) {
                Log.e(SendDataFragment.TAG, "Error handling disconnection", e)
            }
        }
        Log.d(SendDataFragment.TAG, "onDisconnected handled")
    }
}
