/*
 * Acts on a text control message from the connected peer. The whole string must match exactly, and
 * any other string does nothing. A role exchange request replaces any open post-transfer dialog
 * with a confirmation dialog, whose buttons send an accept or decline reply to the same endpoint.
 * An accept from the peer starts this fragment's role exchange. A go-home message resets the
 * fragment and returns to the dashboard, and a receiver-complete message may finish the transfer
 * on this side.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import androidx.lifecycle.lifecycleScope

import com.google.android.gms.nearby.connection.Payload
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely

import kotlinx.coroutines.launch

private class ControlMessageHandler(
    private val message: String,
    private val endpointId: String,
    private val fragment: QRSendDataFragment
) {
    suspend fun run() {
        when (message) {
            "CONTROL:ROLE_EXCHANGE_REQUEST" -> {
                // The open dialog is dismissed and its reference dropped, so only the confirmation
                // dialog stays on screen.
                fragment.postTransferDialog?.dismiss()
                fragment.postTransferDialog = null
                TransferDialogHelper.showRoleExchangeConfirmationDialog(
                    fragment, 
                    "Other Device", 
                    { dialog ->
                        dialog.dismiss()
                        fragment.connectionsClient.sendPayload(
                            endpointId, 
                            Payload.fromBytes("CONTROL:ROLE_EXCHANGE_ACCEPT".toByteArray())
                        )
                        // The accept reply is queued to the peer before this device starts its own
                        // role exchange.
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
                // Fragment.isAdded keeps this from acting once the fragment has left its activity.
                if (fragment.isAdded) {
                    fragment.prepareRoleExchange()
                }
            }
            "CONTROL:ROLE_EXCHANGE_DECLINE" -> {
                if (fragment.isAdded) {
                    android.util.Log.d(QRSendDataFragment.TAG, "Role exchange declined by peer")
                }
            }
            "CONTROL:GO_TO_HOME" -> {
                android.util.Log.d(QRSendDataFragment.TAG, "Received CONTROL:GO_TO_HOME from $endpointId")
                fragment.lifecycleScope.launch {
                    fragment.postTransferDialog?.dismiss()
                    fragment.postTransferDialog = null
                    // The cancel flag is set before the reset and the navigation, so both run with
                    // it already recorded.
                    fragment.userInitiatedCancel = true
                    fragment.performDeepReset()
                    fragment.navigateSafely(R.id.action_qrSendDataFragment_to_dashboardFragment)
                }
            }
            "CONTROL:RECEIVER_COMPLETE" -> {
                android.util.Log.d(QRSendDataFragment.TAG, "Received CONTROL:RECEIVER_COMPLETE from $endpointId")
                // Set before, and regardless of, the checks below.
                fragment.isReceiverFinished = true
                // Finish only while the sender is still showing the waiting state
                if (fragment.isAlreadyShown && fragment.isDialogShowing) {
                    val titleText = fragment._binding?.title?.text
                    if (titleText == fragment.getString(R.string.loading_contacts_please_wait)) {
                        // Clearing this flag first makes a repeated completion message fail the
                        // check above, so success is handled only once.
                        fragment.isDialogShowing = false
                        fragment.handleTransferSuccess()
                    }
                }
            }
        }
    }
}
