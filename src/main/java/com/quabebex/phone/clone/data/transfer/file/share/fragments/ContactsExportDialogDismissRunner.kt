/*
 * Runs the wrapped dismiss callback each time it is invoked.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

class ContactsExportDialogDismissRunner(
    private val onDismiss: () -> Unit,
) {
    operator fun invoke() = onDismiss()
}
