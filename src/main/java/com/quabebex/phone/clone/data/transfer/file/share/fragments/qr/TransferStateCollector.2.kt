/*
 * Collects TransferState values and applies each one to the owning QRSendDataFragment: the title
 * text, progress, success handling, and failure or cancel dialogs. Values that arrive while the
 * fragment is detached are dropped. The fragment's failureDialogShownForCurrentTransfer flag is
 * cleared on CONNECTING and set when a failure or cancel dialog is shown, which keeps a second
 * such dialog from appearing until the next CONNECTING. userInitiatedCancel silences one cancel
 * dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.flow.FlowCollector

internal class TransferStateCollector(private val fragment: QRSendDataFragment) : FlowCollector<TransferState> {
    override suspend fun emit(value: TransferState) = with(fragment) {
        // The flow can outlive the view, and getString on a detached fragment throws, so the state
        // is ignored here.
        if (!isAdded || activity == null) return@with
        val state = value
        when (state) {
            is TransferState.CONNECTING -> {
                failureDialogShownForCurrentTransfer = false
                // With a live connection or a role exchange underway, the title reads as sending
                // rather than connecting.
                if (connectionActive || connectionStateManager.isRoleExchangeInProgress()) {
                    _binding?.title?.text = getString(R.string.sending_data)
                } else {
                    _binding?.title?.text = getString(R.string.connecting)
                }
            }
            is TransferState.TRANSFERRING -> {
                _binding?.title?.text = getString(R.string.transferring_data)
                updateProgressFromState(state)
            }
            is TransferState.SUCCESS -> {
                handleTransferSuccess()
            }

            is TransferState.FAILED -> {
                if (!failureDialogShownForCurrentTransfer && isAdded && activity != null) {
                    // Any open post-transfer dialog is closed first, so the failure dialog is the
                    // only one on screen.
                    postTransferDialog?.dismiss()
                    postTransferDialog = null
                    isDialogShowing = false
                    failureDialogShownForCurrentTransfer = true
                    FirebaseEventsHelper.postAnalytic("qr_send_transfer_failed_dialog_shown")
                    failuredialog(getString(R.string.transfer_failed), state.error)
                }
            }

            is TransferState.CANCELLED -> {
                if (isAdded && activity != null) {
                    if (userInitiatedCancel) {
                        // The flag is consumed here, so only the one cancellation after a user
                        // cancel goes without a dialog.
                        userInitiatedCancel = false
                        Log.d(QRSendDataFragment.TAG, "Cancel initiated by user, skipping cancelled dialog")
                    } else if (!failureDialogShownForCurrentTransfer) {
                        postTransferDialog?.dismiss()
                        postTransferDialog = null
                        isDialogShowing = false
                        failureDialogShownForCurrentTransfer = true
                        FirebaseEventsHelper.postAnalytic("qr_send_transfer_cancelled_dialog_shown")
                        failuredialog(getString(R.string.transfer_cancelled), getString(R.string.transfer_cancelled))
                    }
                }
            }


            else -> {}
        }
    }
}
