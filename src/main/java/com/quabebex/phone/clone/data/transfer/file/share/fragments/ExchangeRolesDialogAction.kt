/*
 * Handles the post-transfer dialog's exchange-roles button. It records an analytics event,
 * dismisses the dialog and marks the fragment as having no dialog open. It then launches a
 * coroutine on the fragment's lifecycle scope that sends a role-exchange request to the peer.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import kotlinx.coroutines.launch

internal class ExchangeRolesDialogAction(
    private val fragment: ReceiveDataFragment,
) : (Dialog) -> Unit {
    override fun invoke(dialogInstance: Dialog) {
    FirebaseEventsHelper.postAnalytic("receive_transfer_success_exchange_roles_click")
    dialogInstance.dismiss()
    // The dialog reference and flag are cleared before the coroutine starts, so the fragment no
    // longer treats this dismissed dialog as showing.
    fragment.postTransferDialog = null
    fragment.isDialogShowing = false
    Log.d(fragment.TAG, "Exchange Roles clicked, notifying peer")
    fragment.lifecycleScope.launch {
        SendRoleExchangeRequest(fragment).execute()
    }
    }
}
