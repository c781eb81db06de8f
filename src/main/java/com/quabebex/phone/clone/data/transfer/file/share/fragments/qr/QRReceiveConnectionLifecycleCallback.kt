/*
 * Receiving-side Nearby Connections callback that turns connection events into fragment state,
 * dialogs and the start of a receive transfer. An incoming request passes a one-at-a-time gate on
 * isConnectionRequestPending before going to ConnectionHelper with a fresh payload callback. The
 * flag is cleared by the accept callback or by any non-OK result. A successful result shows the
 * receiving UI, starts the ViewModel transfer once the notification step runs its block, and stops
 * discovery. A disconnect outside an active transfer marks the connection inactive, shows a
 * failure dialog and stops advertising. Each event is also sent to connectionStateManager in a
 * coroutine on the fragment's lifecycleScope.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsStatusCodes
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.ConnectionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

import kotlinx.coroutines.launch

class QRReceiveConnectionLifecycleCallback(private val fragment: QRReceiveDataFragment) : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(endpointId: String, connectionInfo: ConnectionInfo) {
            val endpointName = connectionInfo.endpointName
            Log.d(fragment.TAG, "onConnectionInitiated: $endpointName")

            // Update connection state
            fragment.lifecycleScope.launch {
                // This is launched before the attachment check below, so the state manager is told
                // about the request even when the rest of the method returns early.
                fragment.connectionStateManager.onConnectionInitiated(endpointId)
            }

            // A detached fragment returns here without accepting or rejecting, and without
            // touching the pending flag.
            if (!fragment.isAdded || fragment.activity == null) return

            // Only one request is handled at a time. If endpoint A is pending and endpoint B
            // initiates before A's outcome, B is rejected at once.
            if (fragment.isConnectionRequestPending) {
                Log.d(fragment.TAG, "Duplicate connection request received, rejecting automatically")
                fragment.connectionsClient.rejectConnection(endpointId)
                return
            }

            fragment.isConnectionRequestPending = true

            // A new ReceiveFilePayloadCallback is built for each request; the onAccepted block
            // reopens the duplicate gate.
            ConnectionHelper.handleConnectionInitiated(
                fragment = fragment,
                endpointId = endpointId,
                connectionInfo = connectionInfo,
                connectionsClient = fragment.connectionsClient,
                payloadCallback = fragment.ReceiveFilePayloadCallback(),
                onAccepted = {
                    fragment.isConnectionRequestPending = false
                    Log.d(fragment.TAG, "Connection accepted from $endpointName")
                }
            )
        }

        override fun onConnectionResult(endpointId: String, result: ConnectionResolution) {
            when (result.status.statusCode) {
                ConnectionsStatusCodes.STATUS_OK -> {
                    // This is set even when the fragment is detached, because only the UI work
                    // below is guarded.
                    fragment.connectionActive = true
                    // Show connection success dialog
                    if (fragment.isAdded && fragment.activity != null) {
                        TransferDialogHelper.showConnectionSuccessDialog(fragment, fragment.getString(R.string.connection_successful))
                        fragment._binding?.itemReceivingRecyclerView?.visible()
                        fragment._binding?.title?.text  = fragment.getString(R.string.receiving)
                        // Clearing this per connection lets a failure dialog be shown again for
                        // the new transfer.
                        fragment.failureDialogShownForCurrentTransfer = false // Reset for new connection

                        // The transfer is not started directly. It runs only when
                        // ensureNotificationThenRun invokes this block.
                        fragment.ensureNotificationThenRun()
                        {
                            // Start transfer in ViewModel
                            fragment.viewModel.startReceiveTransfer(endpointId)
                        }
                    }

                    // Update states
                    fragment.lifecycleScope.launch {
                        fragment.connectionStateManager.onConnectionResult(endpointId, ConnectionsStatusCodes.STATUS_OK)
                        // Both the state manager and the Nearby client below are told to stop
                        // discovery. The client call runs whether or not the fragment is attached.
                        fragment.connectionStateManager.stopDiscovery()
                    }
                    Log.d(fragment.TAG, "onConnectionResult: STATUS_OK")
                    fragment.connectionsClient.stopDiscovery()
                }
                ConnectionsStatusCodes.STATUS_CONNECTION_REJECTED -> {
                    // Clearing the flag lets the next onConnectionInitiated pass the duplicate
                    // gate.
                    fragment.isConnectionRequestPending = false
                    Log.d(fragment.TAG, "onConnectionResult:STATUS_CONNECTION_REJECTED: ")
                }
                ConnectionsStatusCodes.STATUS_ERROR -> {
                    fragment.isConnectionRequestPending = false
                    Log.d(fragment.TAG, "onConnectionResult:STATUS_ERROR")
                }
                else -> {
                    // Any unlisted status code also reopens the gate, so a new request is never
                    // blocked by an unexpected result.
                    fragment.isConnectionRequestPending = false
                    Log.d(fragment.TAG, "onConnectionResult:UNKNOWN status ${result.status.statusCode}")
                }
            }
        }

        override fun onDisconnected(endpointId: String) {
            Log.d(fragment.TAG, "onDisconnected: from friend, endpointId: $endpointId")

            // Update connection state
            fragment.lifecycleScope.launch {
                fragment.connectionStateManager.onDisconnected(endpointId)
            }

            // If a disconnect arrives mid-transfer, connectionActive and the UI are left
            // unchanged.
            if (fragment.isTransferInProgress()) {
                Log.w(fragment.TAG, "Connection lost during active transfer. Transfer will continue in background.")
                // Keep `connectionActive` unchanged and do not update the UI.
            } else{
                fragment.connectionActive = false
                // Because isAdded is checked first, requireActivity is reached only while the
                // fragment is attached.
                if (fragment.isAdded && !fragment.requireActivity().isFinishing && !fragment.requireActivity().isDestroyed) {
                    try {
                        // Show disconnection dialog
                        fragment.failuredialog("Sender Disconnected", "Sender Disconnected")

                        // Stop advertising safely
                        try {
                            // This nested try logs a stopAdvertising failure on its own, without
                            // sending it to the outer handler.
                            fragment.connectionsClient.stopAdvertising()
                        } catch (e: Exception) {
                            Log.e(fragment.TAG, "Error stopping advertising", e)
                        }

                    } catch (e: Exception) {
                        Log.e(fragment.TAG, "Error handling disconnection", e)
                    }
                }

                // This is logged even when the dialog branch was skipped.
                Log.d(fragment.TAG, "onDisconnected handled")
            }
        }
    }
