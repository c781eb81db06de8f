/*
 * On import, closes the dialog, clears the fragment's dialog flag, imports the contacts, then runs
 * the dismiss callback.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog

import kotlin.jvm.internal.Ref

class ContactsExportDialogImportListener(
    private val fragment: ReceiveDataFragment,
    private val actualFilePath: Ref.ObjectRef<String>,
    private val fileName: String,
    private val onDismiss: () -> Unit,
) : (Dialog) -> Unit {
    override fun invoke(dialog: Dialog) {
        dialog.dismiss()
        fragment.isDialogShowing = false
        // The ref is read at click time, so the latest path stored in it is used.
        fragment.importContactsFromFile(actualFilePath.element, fileName)
        onDismiss()
    }
}
