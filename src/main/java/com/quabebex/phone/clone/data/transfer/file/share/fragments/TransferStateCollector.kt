package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import kotlinx.coroutines.flow.FlowCollector

/**
 * Applies each TransferState to the fragment's views and dialog flags. It reads and writes
 * fragment fields directly, so it assumes a single collector per fragment.
 */
private class TransferStateCollector(
        private val fragment: ReceiveDataFragment
) : FlowCollector<TransferState> {
    override suspend fun emit(value: TransferState) {
        Log.d(fragment.TAG, "ReceiveDataFragment: State update received: $value")
        // States can arrive after the fragment is detached, when getString and requireContext
        // would throw. Such updates are dropped, not queued.
        if (!fragment.isAdded || fragment.activity == null) {
            Log.w(fragment.TAG, "ReceiveDataFragment: Fragment not added or activity null, skipping update")
            return
        }
        when (value) {
            is TransferState.IDLE -> {
                Log.d(fragment.TAG, "ReceiveDataFragment: IDLE state")
            }
            is TransferState.CONNECTING -> {
                // Reset dialog shown flag for new transfer
                fragment.failureDialogShownForCurrentTransfer = false
                // Resetting here is the only place failureDialogShownForCurrentTransfer is
                // cleared. That lets the next transfer show one failure or cancel dialog again.
                Log.d(fragment.TAG, "ReceiveDataFragment: CONNECTING state")
                // Still waiting unless a role exchange is running or an endpoint is already active
                if (!fragment.connectionStateManager.isRoleExchangeInProgress() &&
                                fragment.connectionStateManager.activeEndpointId.isNullOrEmpty()
                ) {
                    // The waiting text shows only while there is neither a role exchange nor an
                    // active endpoint. Otherwise a connection is underway, so the receiving list
                    // replaces the connection layout.
                    fragment._binding?.title?.text = fragment.getString(R.string.waiting_for_connection)
                } else {
                    fragment._binding?.title?.text = fragment.getString(R.string.receiving)
                    fragment._binding?.connectionLayout?.gone()
                    fragment._binding?.itemReceivingRecyclerView?.visible()
                }
            }
            is TransferState.TRANSFERRING -> {
                Log.d(
                        fragment.TAG,
                        "ReceiveDataFragment: TRANSFERRING state - files=${value.totalFiles}, progress=${value.fileProgress}, currentFile=${value.currentFile}"
                )
                fragment._binding?.title?.text = fragment.getString(R.string.receiving)
                fragment._binding?.connectionLayout?.gone()

                // Show/hide the "waiting for files" message based on whether we have files
                if (fragment.payloadList.isEmpty()) {
                    fragment._binding?.itemReceivingRecyclerView?.gone()
                    fragment._binding?.tvWaitingForFiles?.visible()
                } else {
                    fragment._binding?.itemReceivingRecyclerView?.visible()
                    fragment._binding?.tvWaitingForFiles?.gone()
                }

                fragment.updateProgressFromState(value)
            }
            is TransferState.SUCCESS -> {
                Log.d(fragment.TAG, "ReceiveDataFragment: SUCCESS state")
                fragment.handleTransferSuccess(value)
            }
            is TransferState.FAILED -> {
                // FAILED and CANCELLED share one flag, so at most one of their dialogs appears per
                // transfer.
                Log.e(fragment.TAG, "ReceiveDataFragment: FAILED state - ${value.error}")
                // Show failure dialog (only if not already shown for this transfer)
                if (!fragment.failureDialogShownForCurrentTransfer &&
                                fragment.isAdded &&
                                fragment.activity != null
                ) {
                    // Dismiss any existing dialog first to ensure only one dialog shows
                    fragment.postTransferDialog?.dismiss()
                    // Clearing the reference and isDialogShowing keeps both in step with the
                    // dismissed dialog before a new one opens.
                    fragment.postTransferDialog = null
                    fragment.isDialogShowing = false

                    // Mark that dialog will be shown for this transfer
                    fragment.failureDialogShownForCurrentTransfer = true

                    // Log event
                    FirebaseEventsHelper.postAnalytic("receive_transfer_failed_dialog_shown")

                    // Show dialog
                    val mainText = fragment.getString(R.string.transfer_failed)
                    fragment.failuredialog(mainText, value.error)
                }
            }
            is TransferState.CANCELLED -> {
                Log.d(fragment.TAG, "ReceiveDataFragment: CANCELLED state")
                // Show cancelled dialog only when the cancel was not user-initiated
                if (fragment.isAdded && fragment.activity != null) {
                    // Check if this is a user-initiated cancel
                    if (fragment.userInitiatedCancel) {
                        // User cancelled, don't show dialog
                        fragment.userInitiatedCancel = false
                        // The user-cancel flag is consumed once. It is reset so a later non-user
                        // cancel still shows the dialog. This path leaves
                        // failureDialogShownForCurrentTransfer unset, so a following FAILED can
                        // still show its dialog.
                        Log.d(fragment.TAG, "Cancel initiated by user, skipping cancelled dialog")
                    } else if (!fragment.failureDialogShownForCurrentTransfer) {
                        // Show dialog (only if not already shown)
                        // Dismiss any existing dialog first to ensure only one dialog shows
                        fragment.postTransferDialog?.dismiss()
                        fragment.postTransferDialog = null
                        fragment.isDialogShowing = false

                        // Mark that dialog will be shown for this transfer
                        fragment.failureDialogShownForCurrentTransfer = true

                        // Log event
                        FirebaseEventsHelper.postAnalytic(
                                "receive_transfer_cancelled_dialog_shown"
                        )

                        // Show dialog
                        val mainText = fragment.getString(R.string.transfer_cancelled)
                        val subText = fragment.getString(R.string.transfer_cancelled)
                        fragment.failuredialog(mainText, subText)
                    }
                }
            }
            else -> {}
        }
    }
}
