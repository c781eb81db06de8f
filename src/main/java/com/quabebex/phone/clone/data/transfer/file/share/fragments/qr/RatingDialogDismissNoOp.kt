/*
 * Dismiss callback that does nothing, for when dismissal needs no handling.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

internal class RatingDialogDismissNoOp : Function0<Unit> {

    override fun invoke() = Unit
}
