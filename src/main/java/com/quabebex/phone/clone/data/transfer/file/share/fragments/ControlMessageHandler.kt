/*
 * Handles one control string from a connected endpoint and acts on the given SendDataFragment.
 * Role exchange is a handshake: a request opens a confirmation dialog and replies with ACCEPT or
 * DECLINE, and an ACCEPT on either side calls prepareRoleExchange. RECEIVER_COMPLETE records that
 * the receiver finished and ends the transfer once progress is at 100. GO_TO_HOME resets the
 * fragment and returns to the dashboard.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import kotlinx.coroutines.launch

internal class ControlMessageHandler(
    private val fragment: SendDataFragment,
    private val message: String,
    private val endpointId: String
) {
    fun handle() {
        // Matching is on the exact string, so any other message, including one with different case
        // or extra text, does nothing.
        when (message) {
            "CONTROL:ROLE_EXCHANGE_REQUEST" -> {
                TransferDialogHelper.showRoleExchangeConfirmationDialog(
                    fragment,
                    "Other Device",
                    { dialog ->
                        dialog.dismiss()
                        // The ACCEPT reply is what lets the requesting device run its own ACCEPT
                        // branch, so it is sent before preparing locally.
                        fragment.connectionsClient.sendPayload(
                            endpointId,
                            Payload.fromBytes("CONTROL:ROLE_EXCHANGE_ACCEPT".toByteArray())
                        )
                        fragment.prepareRoleExchange()
                    },
                    { dialog ->
                        dialog.dismiss()
                        fragment.connectionsClient.sendPayload(
                            endpointId,
                            Payload.fromBytes("CONTROL:ROLE_EXCHANGE_DECLINE".toByteArray())
                        )
                    }
                )
            }
            "CONTROL:ROLE_EXCHANGE_ACCEPT" -> {
                // Toast needs a context, which a detached fragment does not have, so nothing is
                // shown or prepared after the fragment is removed.
                if (fragment.isAdded) {
                    Toast.makeText(fragment.context, R.string.role_exchange_accepted, Toast.LENGTH_SHORT).show()
                    fragment.prepareRoleExchange()
                }
            }
            "CONTROL:ROLE_EXCHANGE_DECLINE" -> {
                if (fragment.isAdded) {
                    Toast.makeText(fragment.context, R.string.role_exchange_declined, Toast.LENGTH_SHORT).show()
                }
            }
            "CONTROL:RECEIVER_COMPLETE" -> {
                Log.d(SendDataFragment.TAG, "Received CONTROL:RECEIVER_COMPLETE from $endpointId")
                // The flag is set before the progress check, so it is kept even when success is
                // not triggered here.
                fragment.isReceiverFinished = true
                val currentState = fragment.viewModel.transferState.value
                // For example, TRANSFERRING at 99 only sets the flag, while TRANSFERRING at 100
                // calls handleTransferSuccess.
                if (currentState is TransferState.TRANSFERRING && currentState.fileProgress >= 100) {
                    fragment.handleTransferSuccess()
                }
            }
            "CONTROL:GO_TO_HOME" -> {
                Log.d(SendDataFragment.TAG, "Received CONTROL:GO_TO_HOME from $endpointId")
                // Runs in the fragment's lifecycleScope, so the reset and navigation are cancelled
                // if that lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.postTransferDialog?.dismiss()
                    fragment.postTransferDialog = null
                    fragment.performDeepReset()
                    fragment.navigateToDashboard()
                }
            }
        }
    }
}
