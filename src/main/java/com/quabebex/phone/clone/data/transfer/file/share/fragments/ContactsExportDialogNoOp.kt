/*
 * A callback that does nothing, for callers that need a no-argument function.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

object ContactsExportDialogNoOp : () -> Unit {
    override fun invoke() {}
}
