/*
 * A single shared dismiss callback that does nothing when it is invoked.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private object RatingDismissNoOp : () -> Unit {
    override fun invoke() = Unit
}
