/*
 * Reacts to each TransferState emitted to it by updating the fragment's title text, progress and
 * dialogs. Every update is dropped while the fragment is not added or has no activity. The flag
 * failureDialogShownForCurrentTransfer ties the cases together: CONNECTING clears it, and FAILED
 * or CANCELLED set it when they show a dialog. As a result, at most one failure or cancel dialog
 * appears between connection attempts. A cancel started by the user is absorbed once through
 * userInitiatedCancel, without a dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles collection and processing of transfer state updates
 */
internal class TransferStateCollector(private val sendDataFragment: SendDataFragment) : FlowCollector<TransferState> {
    
    override suspend fun emit(state: TransferState) {
        Log.d(SendDataFragment.TAG, "SendDataFragment: State update received: $state")

        // getString throws when the fragment has no context, so this guard must come before any
        // branch that reads strings or the binding.
        if (!sendDataFragment.isAdded || sendDataFragment.activity == null) {
            Log.w(SendDataFragment.TAG, "SendDataFragment: Fragment not added or activity null, skipping update")
            return
        }
        
        when {
            // IDLE only logs and leaves flags and UI as they are.
            state is TransferState.IDLE -> {
                Log.d(SendDataFragment.TAG, "SendDataFragment: IDLE state")
            }
            state is TransferState.CONNECTING -> {
                // New connection attempt starting - reset the flag
                sendDataFragment.failureDialogShownForCurrentTransfer = false

                Log.d(SendDataFragment.TAG, "SendDataFragment: CONNECTING state")

                // Show "connecting" only if no role exchange is running and no endpoint is active
                val isInRoleExchange = sendDataFragment.connectionStateManager.isRoleExchangeInProgress
                // An empty id counts as no active endpoint, the same as null.
                val hasActiveEndpoint = sendDataFragment.connectionStateManager.activeEndpointId?.isNotEmpty() == true
                
                // Example: with no role exchange and a null activeEndpointId, the title reads
                // connecting. A running role exchange or a non-empty id shows the transferring
                // text instead.
                if (!isInRoleExchange && !hasActiveEndpoint) {
                    // The safe call skips the text update when the view binding has already been
                    // cleared.
                    val statusText = sendDataFragment._binding?.title
                    statusText?.text = sendDataFragment.getString(R.string.connecting)
                } else {
                    val statusText = sendDataFragment._binding?.title
                    statusText?.text = sendDataFragment.getString(R.string.transferring_data)
                }
            }
            state is TransferState.TRANSFERRING -> {
                // Only an emission with completedFiles 0 and fileProgress 0 counts as a new
                // transfer. For example, 0 files done at 40 percent progress leaves
                // isReceiverFinished unchanged.
                Log.d(SendDataFragment.TAG, "TransferState.TRANSFERRING: ${state.completedFiles}/${state.totalFiles}, fileProgress=${state.fileProgress}, currentPayloadId=${state.currentFilePayloadId}")
                
                // Reset isReceiverFinished flag when a new transfer starts
                // Check if this is the start of a new transfer (completedFiles is 0 and no progress yet)
                if (state.completedFiles == 0 && state.fileProgress == 0) {
                    Log.d(SendDataFragment.TAG, "Transfer starting, resetting isReceiverFinished flag")
                    sendDataFragment.isReceiverFinished = false
                }
                
                // Update UI to show transferring state
                val statusText = sendDataFragment._binding?.title
                statusText?.text = sendDataFragment.getString(R.string.transferring_data)

                // Update progress from TransferState
                sendDataFragment.updateProgressFromState(state)
            }
            state is TransferState.SUCCESS -> {
                Log.d(SendDataFragment.TAG, "SendDataFragment: SUCCESS state")
                // Success handling is fully delegated; the failure-dialog flag is not touched
                // here.
                sendDataFragment.handleTransferSuccess()
            }
            state is TransferState.FAILED -> {
                Log.e(SendDataFragment.TAG, "SendDataFragment: FAILED state - ${state.error}")
                // Guard: ensure dialog shows only once per transfer
                if (!sendDataFragment.failureDialogShownForCurrentTransfer && sendDataFragment.isAdded && sendDataFragment.activity != null) {
                    // The open post-transfer dialog is dismissed and dropped first so the two
                    // never stack. The flag is set before showing, so repeated FAILED emissions
                    // are ignored until the next CONNECTING.
                    sendDataFragment.postTransferDialog?.dismiss()
                    sendDataFragment.postTransferDialog = null
                    sendDataFragment.isDialogShowing = false
                    sendDataFragment.failureDialogShownForCurrentTransfer = true
                    FirebaseEventsHelper.postAnalytic("send_transfer_failed_dialog_shown")
                    // Show failure dialog
                    sendDataFragment.failuredialog(sendDataFragment.getString(R.string.transfer_failed), state.error)
                }
            }
            state is TransferState.CANCELLED -> {
                Log.d(SendDataFragment.TAG, "SendDataFragment: CANCELLED state")
                if (sendDataFragment.isAdded && sendDataFragment.activity != null) {
                    // A user cancel uses up its flag once and returns without setting
                    // failureDialogShownForCurrentTransfer. A later CANCELLED for the same
                    // transfer would therefore still show the dialog.
                    if (sendDataFragment.userInitiatedCancel) {
                        sendDataFragment.userInitiatedCancel = false
                        Log.d(SendDataFragment.TAG, "Cancel initiated by user, skipping cancelled dialog")
                        return
                    }
                    // This shares the once-per-transfer flag with FAILED, so a cancel after a
                    // failure dialog shows nothing, and the reverse also holds.
                    if (!sendDataFragment.failureDialogShownForCurrentTransfer) {
                        sendDataFragment.postTransferDialog?.dismiss()
                        sendDataFragment.postTransferDialog = null
                        sendDataFragment.isDialogShowing = false
                        sendDataFragment.failureDialogShownForCurrentTransfer = true
                        FirebaseEventsHelper.postAnalytic("send_transfer_cancelled_dialog_shown")
                        // The cancelled string serves as both the dialog title and its message.
                        sendDataFragment.failuredialog(sendDataFragment.getString(R.string.transfer_cancelled), sendDataFragment.getString(R.string.transfer_cancelled))
                    }
                }
            }
        }
    }
}
