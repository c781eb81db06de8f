/*
 * Closes the contacts dialog on cancel, clears the fragment's dialog flag, then runs the supplied
 * dismiss callback.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog

class ContactsExportDialogCancelListener(
    private val fragment: ReceiveDataFragment,
    private val onDismiss: () -> Unit,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        fragment.isDialogShowing = false
        onDismiss()
    }
}
