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

import kotlinx.coroutines.launch

/**
 * Nearby connection lifecycle callback for the receiving side.
 */
class ReceiveDataFragmentConnectionLifecycleCallback internal constructor(
    private val owner: ReceiveDataFragment,
) : ConnectionLifecycleCallback() {
    /** Shows the accept dialog for a new request; rejects duplicates while one is pending. */
    override fun onConnectionInitiated(endpointId: String, connectionInfo: ConnectionInfo) {
        val remoteEndpointName = connectionInfo.endpointName
        Log.d(owner.TAG, "onConnectionInitiated: $remoteEndpointName")

        // Launched before the attach check, so the notification goes out for every request,
        // including duplicates rejected below.
        owner.lifecycleScope.launch {
            NearbyServiceManager.notifyConnectionInitiated(
                owner.requireContext(), endpointId
            )
        }

        // Guard against fragment not being attached / dialog context being null
        if (!owner.isAdded || owner.activity == null) return

        // Prevent duplicate connection requests
        if (owner.isConnectionRequestPending) {
            Log.d(owner.TAG, "Duplicate connection request received, rejecting automatically")
            // Only the newly arriving endpoint is rejected; the request already awaiting the
            // user's answer is left as it is.
            owner.connectionsClient.rejectConnection(endpointId)
            return
        }

        // Set before the dialog opens, so a second request arriving while the user decides is
        // rejected above. The rejected, error and unknown result branches below clear it.
        owner.isConnectionRequestPending = true
        owner.onConnectionInitiatedDialog(endpointId, connectionInfo)
    }

    override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
        // Dispatches on the raw status code; any code not listed falls to the else branch and only
        // clears the pending flag.
        when (result.status.statusCode) {
            ConnectionsStatusCodes.STATUS_OK -> {
                owner.connectionActive = true // Connection established
                Log.d(
                    owner.TAG,
                    "onConnectionResult: STATUS_OK - Connection established, starting receive transfer"
                )

                owner.lifecycleScope.launch {
                    NearbyServiceManager.notifyConnectionResult(owner.requireContext(), endpointId)
                }

                // Once one sender is connected, advertising stops so no other device can discover
                // this receiver.
                owner.connectionsClient.stopAdvertising() // Stop advertising once connected

                // Check if fragment is still attached and activity exists before starting transfer
                if (owner.isAdded && owner.activity != null) {
                    // Reset failure dialog flag for new transfer
                    owner.failureDialogShownForCurrentTransfer = false
                    // Ensure notification permission is handled before starting transfer
                    owner.ensureNotificationThenRun {
                        // Runs inside the notification-permission wrapper, so the receive transfer
                        // may start later than this callback, after the permission step finishes.
                        NearbyServiceManager.startReceiveTransfer(
                            owner, endpointId
                        )
                    }
                } else {
                    Log.w(
                        owner.TAG,
                        "Fragment not added or activity null, cannot start receive transfer"
                    )
                }
            }

            // Reached when either side declines the request, including a decline from the local
            // accept dialog.
            ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                Log.d(owner.TAG, "onConnectionResult: STATUS_CONNECTION_REJECTED")
                // Reset connection request pending flag to allow new connection requests
                owner.isConnectionRequestPending = false
                // Only show dialog if fragment is still attached and activity exists
                if (owner.isAdded && owner.activity != null) {
                    owner.failuredialog(
                        owner.getString(R.string.connection_rejected),
                        owner.getString(R.string.the_connection_was_rejected)
                    )
                }
            }

            ConnectionsStatusCodes.STATUS_ERROR -> {
                Log.d(owner.TAG, "onConnectionResult: STATUS_ERROR")
                // Reset connection request pending flag to allow new connection requests
                owner.isConnectionRequestPending = false
                // Only show dialog if fragment is still attached and activity exists
                if (owner.isAdded && owner.activity != null) {
                    owner.failuredialog(
                        owner.getString(R.string.connection_failed),
                        owner.getString(R.string.failed_to_establish_connection)
                    )
                }
            }

            else -> {
                // Unknown status. Reset flag to allow new connection requests
                owner.isConnectionRequestPending = false
                Log.d(
                    owner.TAG,
                    "onConnectionResult: UNKNOWN status ${result.status.statusCode}"
                )
            }
        }
    }

    /**
     * Handles a lost connection to the other device.
     * Does not disconnect while a transfer is active.
     */
    override fun onDisconnected(endpointId: String) {
        Log.d(owner.TAG, "onDisconnected: from friend, endpointId: $endpointId")

        // Posted before the duplicate and transfer checks, so a notification goes out even when
        // this disconnect is ignored.
        owner.lifecycleScope.launch {
            NearbyServiceManager.notifyDisconnected(owner.requireContext(), endpointId)
        }

        // Prevent multiple simultaneous disconnection attempts
        if (owner.isDisconnectionScheduled.get()) {
            // A delayed check is already pending and will decide what to do, so this later report
            // adds nothing.
            Log.d(owner.TAG, "Disconnection already scheduled, ignoring duplicate call")
            return
        }

        // Do NOT disconnect if any transfer is in progress
        if (owner.isTransferInProgress || owner.connectionStateManager.isTransferActive()) {
            Log.w(
                owner.TAG,
                "Connection lost during active transfer. Waiting to see if transfer completes or recovers."
            )
            owner.connectionActive = false
            // Schedule disconnection check with a delay, allowing time for transfer to complete or connection to recover
            // Use AtomicBoolean to prevent race conditions
            if (owner.isDisconnectionScheduled.compareAndSet(false, true)) {
                // Check fragment state before using view
                if (owner.isAdded && owner.activity != null && !owner.requireActivity().isFinishing && !owner.requireActivity().isDestroyed) {
                    // The check runs 2000 ms later on the view's handler. That gives a transfer
                    // time to finish, or the connection time to come back, before the user is told
                    // the sender left.
                    Handler(Looper.getMainLooper()).postDelayed({
                        try {
                            // Check if fragment is still attached and activity exists
                            if (!owner.isAdded || owner.activity == null || owner.requireActivity().isFinishing || owner.requireActivity().isDestroyed) {
                                owner.isDisconnectionScheduled.set(false)
                                return@postDelayed
                            }

                            // Check both local flag and state manager for an active transfer
                            if (!owner.isTransferInProgress && !owner.connectionStateManager.isTransferActive()) {
                                // Check if connection was re-established
                                // Check both local flag and state manager
                                if (owner.connectionActive || owner.connectionStateManager.isConnected) {
                                    Log.d(
                                        owner.TAG,
                                        "Connection recovered, not showing error"
                                    )
                                    owner.isDisconnectionScheduled.set(false)
                                    return@postDelayed
                                }

                                // Connection lost and not recovered, and no transfer in progress
                                Log.w(
                                    owner.TAG,
                                    "Connection still disconnected after delay and transfer not active, showing error"
                                )
                                // Marked inactive here, so a later recovery check does not mistake
                                // this lost link for a live one.
                                owner.connectionActive = false

                                // Double-check transfer is still not active before disconnecting
                                if (!owner.isTransferInProgress && !owner.connectionStateManager.isTransferActive()) {
                                    // Safe disconnect
                                    safeDisconnect()
                                }

                                // Shown even if the disconnect above was skipped because a
                                // transfer started during the delay.
                                owner.failuredialog(
                                    owner.getString(R.string.sender_disconnected),
                                    owner.getString(R.string.sender_disconnected)
                                )
                            } else {
                                // Transfer is in progress, don't disconnect
                                Log.w(
                                    owner.TAG,
                                    "Transfer still in progress after delay, not disconnecting. Transfer will continue in background."
                                )
                                owner.isDisconnectionScheduled.set(false)
                            }
                        } catch (e: Exception) {
                            Log.e(owner.TAG, "Error in delayed disconnection handler", e)
                        } finally {
                            // Every path out of the delayed check reaches this, so the flag is
                            // always cleared and a later disconnect can schedule a new check.
                            owner.isDisconnectionScheduled.set(false)
                        }
                    }, 2000)
                } else {
                    // Reset flag if we can't proceed
                    owner.isDisconnectionScheduled.set(false)
                }
            }
        } else {
            // No active transfer, safe to disconnect and show error
            owner.connectionActive = false
            // Only show dialog if fragment is still attached and activity exists
            val activity = owner.activity
            // The activity is read once, so all three checks apply to the same instance.
            if (owner.isAdded && activity != null && !activity.isFinishing && !activity.isDestroyed) {
                try {
                    owner.failuredialog(
                        owner.getString(R.string.sender_disconnected),
                        owner.getString(R.string.sender_disconnected)
                    )

                    // The dialog comes first and shares this try, so an exception while showing it
                    // skips the disconnect.
                    safeDisconnect()
                } catch (e: Exception) {
                    Log.e(owner.TAG, "Error handling disconnection", e)
                }
            }
        }
    }

    /**
     * Disconnects all connections, only if no transfer is in progress.
     */
    private fun safeDisconnect() {
        // Prevent concurrent disconnection attempts
        if (owner.isDisconnecting.compareAndSet(false, true)) {
            // Only one caller gets past the compareAndSet; a concurrent call returns without doing
            // anything.
            try {
                // Do NOT disconnect while transfer is in progress
                if (!owner.isTransferInProgress && !owner.connectionStateManager.isTransferActive()) {
                    Log.d(owner.TAG, "Safely disconnecting connections")
                    // Update state manager in a coroutine
                    owner.lifecycleScope.launch {
                        // This is launched rather than awaited, so the state manager may be
                        // updated after the endpoints below are already stopped.
                        owner.connectionStateManager.setDisconnected(
                            resetProgress = true,
                            resetDistance = true
                        )
                    }

                    // Each stop call has its own try, so a failure stopping advertising still lets
                    // the endpoints be stopped.
                    try {
                        owner.connectionsClient.stopAdvertising()
                    } catch (e: Exception) {
                        Log.e(owner.TAG, "Error stopping advertising", e)
                    }

                    try {
                        owner.connectionsClient.stopAllEndpoints()
                    } catch (e: Exception) {
                        Log.e(owner.TAG, "Error stopping endpoints", e)
                    }
                } else {
                    Log.w(owner.TAG, "Cannot disconnect: transfer is in progress")
                }
            } catch (e: Exception) {
                Log.e(owner.TAG, "Error during safeDisconnect", e)
            } finally {
                // Cleared in finally, so an exception cannot leave later disconnect attempts
                // blocked.
                owner.isDisconnecting.set(false)
            }
        }
    }
}
