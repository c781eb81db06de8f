/*
 * Adapts a dismiss callback into a function object that forwards every call to it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private class RatingDismissAction(private val onDismiss: () -> Unit) : () -> Unit {
    override fun invoke() = onDismiss()
}
