/*
 * Shows the contacts import dialog with the total and duplicate counts, wiring the import and
 * cancel listeners to the same dismiss callback. The fragment's dialog flag is set here, and
 * either listener clears it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.quabebex.phone.clone.data.transfer.file.share.utils.TransferDialogHelper

import kotlin.jvm.internal.Ref

class ContactsExportDialogShower(
    private val fragment: ReceiveDataFragment,
    private val totalContacts: Int,
    private val duplicateCount: Int,
    private val onDismiss: () -> Unit,
    private val actualFilePath: Ref.ObjectRef<String>,
    private val fileName: String,
) {
    operator fun invoke(): Any? {
        // If the fragment is detached or has no activity, no dialog is shown, but the dismiss
        // callback still runs.
        if (!fragment.isAdded || fragment.activity == null) {
            onDismiss()
            return Unit
        }
        fragment.isDialogShowing = true
        return TransferDialogHelper.showContactsExportDialog(
            fragment,
            totalContacts,
            duplicateCount,
            ContactsExportDialogImportListener(
                fragment,
                actualFilePath,
                fileName,
                onDismiss
            ),
            ContactsExportDialogCancelListener(fragment, onDismiss)
        )
    }
}
