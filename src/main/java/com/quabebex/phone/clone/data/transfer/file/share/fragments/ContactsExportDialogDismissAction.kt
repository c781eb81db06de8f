package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Action to handle contacts export dialog dismissal
 */
class ContactsExportDialogDismissAction(private val onDismiss: () -> Unit) {
    /**
     * Runs the given callback on every call, with no guard against repeats.
     */
    fun execute() {
        onDismiss()
    }
}
