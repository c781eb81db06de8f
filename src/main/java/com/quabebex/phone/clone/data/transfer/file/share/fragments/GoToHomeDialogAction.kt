/*
 * Handles the post-transfer dialog's go-to-home button the same way as the exchange-roles button.
 * After closing the dialog and clearing the fragment's dialog state, it launches a coroutine that
 * notifies the peer and shows the rating dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.launch

internal class GoToHomeDialogAction(
    private val fragment: ReceiveDataFragment,
) : (Dialog) -> Unit {
    override fun invoke(dialogInstance: Dialog) {
    FirebaseEventsHelper.postAnalytic("receive_transfer_success_go_to_home_click")
    dialogInstance.dismiss()
    fragment.postTransferDialog = null
    fragment.isDialogShowing = false
    Log.d(fragment.TAG, "Go to Home clicked, notifying peer and disconnecting")
    // Work started on lifecycleScope is cancelled when the fragment's lifecycle is destroyed.
    fragment.lifecycleScope.launch {
        SendGoToHomeAndShowRating(fragment).execute()
    }
    }
}
