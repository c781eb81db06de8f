package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import android.widget.Toast

import com.google.android.gms.nearby.connection.Payload

import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely

import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

/**
 * Processes a control message received from the sender.
 */
internal fun ReceiveDataFragment.processControlMessage(controlMessage: String, endpointId: String) {
    // Messages must match these strings exactly; any other control message is ignored.
    when (controlMessage) {
        "CONTROL:ROLE_EXCHANGE_REQUEST" -> {
            // Dismiss post-transfer completion dialog if showing
            postTransferDialog?.dismiss()
            // Cleared after dismissing, so later code does not dismiss the old dialog a second
            // time.
            postTransferDialog = null

            // Show confirmation dialog to the user to accept or decline the request
            TransferDialogHelper.showRoleExchangeConfirmationDialog(
                this,
                "Other Device",
                {
                    // The confirmation dialog closes before the accept reply is sent and the local
                    // exchange begins.
                    it.dismiss()
                    // User accepted. Send ACCEPT response back to the sender
                    connectionsClient.sendPayload(
                        endpointId,
                        Payload.fromBytes("CONTROL:ROLE_EXCHANGE_ACCEPT".toByteArray())
                    )
                    // Proceed with exchange logic on this (receiver) device
                    prepareRoleExchange()
                },
                {
                    // A decline only replies to the sender; no local state changes.
                    it.dismiss()
                    // User declined. Send DECLINE response back to the sender
                    connectionsClient.sendPayload(
                        endpointId,
                        Payload.fromBytes("CONTROL:ROLE_EXCHANGE_DECLINE".toByteArray())
                    )
                }
            )
        }

        "CONTROL:ROLE_EXCHANGE_ACCEPT" -> {
            // Reached when the other device accepts an exchange this device requested. The isAdded
            // check keeps the toast from running without a context.
            if (isAdded) {
                Toast.makeText(context, R.string.role_exchange_accepted, Toast.LENGTH_SHORT)
                    .show()
                prepareRoleExchange()
            }
        }

        "CONTROL:ROLE_EXCHANGE_DECLINE" -> {
            if (isAdded) {
                Toast.makeText(context, R.string.role_exchange_declined, Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Handle GO_TO_HOME command from sender
        "CONTROL:GO_TO_HOME" -> {
            // Dismissal, reset and navigation all run inside one coroutine, so navigation happens
            // only after performDeepReset has returned.
            Log.d(TAG, "Received CONTROL:GO_TO_HOME from $endpointId")
            // Reset receiver state and navigate to dashboard
            lifecycleScope.launch {
                // Dismiss post-transfer completion dialog if showing
                postTransferDialog?.dismiss()
                postTransferDialog = null

                // Reset receiver state
                performDeepReset()

                // Navigate to dashboard if fragment is still attached
                if (isAdded && !isDetached && activity != null && !requireActivity().isFinishing) {
                    // Navigation happens only while the fragment is attached and its activity is
                    // not finishing.
                    navigateSafely(R.id.action_receiveDataFragment_to_dashboardFragment)
                }
            }
        }
    }
}
