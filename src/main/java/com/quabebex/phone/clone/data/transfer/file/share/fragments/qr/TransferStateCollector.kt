/*
 * Turns each transfer state emitted by a flow into updates on the receiving fragment's screen: the
 * title text, whether the list or the waiting text is visible, progress, and end-of-transfer
 * handling. It reads and writes the fragment's fields directly, so all state that lasts across
 * emissions lives on the fragment. The FAILED and CANCELLED branches share
 * failureDialogShownForCurrentTransfer, and CONNECTING resets it, so at most one failure or cancel
 * dialog appears per attempt. When userInitiatedCancel is set, the CANCELLED branch clears it and
 * shows no dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import kotlinx.coroutines.flow.FlowCollector

private class QRReceiveTransferStateCollector<T>(
    private val fragment: QRReceiveDataFragment
) : FlowCollector<TransferState> {

    override suspend fun emit(state: TransferState) {
        // Emissions can arrive after the view is destroyed or the fragment is detached. getString
        // needs an attached fragment and the binding would be gone, so such states are dropped
        // whole.
        if (!fragment.isAdded || fragment.activity == null || fragment._binding == null) return

        when (state) {
            is TransferState.IDLE -> {
                fragment._binding?.title?.text = fragment.getString(R.string.waiting_for_connection)
            }

            is TransferState.CONNECTING -> {
                // Reset failure tracking for new transfer attempt
                fragment.failureDialogShownForCurrentTransfer = false

                // For example, if CONNECTING arrives while a connection is already active or a
                // role exchange is running, the title stays on Receiving instead of falling back
                // to Connecting.
                if (fragment.connectionActive || fragment.connectionStateManager.isRoleExchangeInProgress()) {
                    // If connection is active or roles are being exchanged, show "Receiving..." text
                    fragment._binding?.title?.text = fragment.getString(R.string.receiving)
                } else {
                    fragment._binding?.title?.text = fragment.getString(R.string.connecting)
                }
            }

            is TransferState.TRANSFERRING -> {
                fragment._binding?.title?.text = fragment.getString(R.string.receiving)
                // An empty payload list means nothing has arrived yet, so the list is hidden and
                // the waiting text is shown. Only a later TRANSFERRING emission with payloads
                // swaps them back.
                if (fragment.payloadList.isEmpty()) {
                    fragment._binding?.itemReceivingRecyclerView?.gone()
                    fragment._binding?.tvWaitingForFiles?.visible()
                } else {
                    fragment._binding?.itemReceivingRecyclerView?.visible()
                    fragment._binding?.tvWaitingForFiles?.gone()
                }
                fragment.updateProgressFromState(state)
            }

            is TransferState.SUCCESS -> {
                // Unlike FAILED and CANCELLED, this branch has no once-per-transfer flag, so every
                // SUCCESS emission calls handleTransferSuccess again.
                fragment.handleTransferSuccess()
            }

            is TransferState.FAILED -> {
                // Only show failure dialog once per transfer
                if (!fragment.failureDialogShownForCurrentTransfer && fragment.isAdded && fragment.activity != null) {
                    // Dismiss any existing dialog
                    fragment.postTransferDialog?.dismiss()
                    // The dialog reference and isDialogShowing are cleared together so they stay
                    // consistent before the new dialog is shown.
                    fragment.postTransferDialog = null
                    fragment.isDialogShowing = false
                    
                    // This is set before showing the dialog, so repeated FAILED or CANCELLED
                    // emissions skip this block until the next CONNECTING resets it.
                    fragment.failureDialogShownForCurrentTransfer = true
                    // Log: Transfer failed dialog shown
                    FirebaseEventsHelper.postAnalytic("qr_receive_transfer_failed_dialog_shown")
                    val title = fragment.getString(R.string.transfer_failed)
                    // The state's error text becomes the dialog message under the failed title.
                    fragment.failuredialog(title, state.error)
                }
            }

            is TransferState.CANCELLED -> {
                // Check if cancel was initiated by user
                if (fragment.userInitiatedCancel) {
                    // Got confirmation, reset flag and don't show dialog
                    fragment.userInitiatedCancel = false
                    // Clearing the flag suppresses only this one CANCELLED emission; a later
                    // cancel that is not user-initiated still shows the dialog.
                    Log.d(fragment.TAG, "Cancel initiated by user, skipping cancelled dialog")
                } else {
                    // Only show cancelled dialog once per transfer
                    if (!fragment.failureDialogShownForCurrentTransfer && fragment.isAdded && fragment.activity != null) {
                        // Dismiss any existing dialog
                        fragment.postTransferDialog?.dismiss()
                        fragment.postTransferDialog = null
                        fragment.isDialogShowing = false
                        
                        // This shares the failure flag, so once a failure dialog has been shown, a
                        // following cancel shows nothing, and the reverse also holds.
                        fragment.failureDialogShownForCurrentTransfer = true
                        // Log: Transfer cancelled dialog shown
                        FirebaseEventsHelper.postAnalytic("qr_receive_transfer_cancelled_dialog_shown")
                        val title = fragment.getString(R.string.transfer_cancelled)
                        // The title and the message both come from the same string resource.
                        val cancelledMessage = fragment.getString(R.string.transfer_cancelled)
                        fragment.failuredialog(title, cancelledMessage)
                    }
                }
            }
            else -> {}
        }
    }
}
