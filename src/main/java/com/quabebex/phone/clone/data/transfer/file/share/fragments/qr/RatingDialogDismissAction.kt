/*
 * Dismiss callback that forwards straight to the wrapped onDismiss lambda.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

internal class RatingDialogDismissAction(private val onDismiss: () -> Unit) : Function0<Unit> {

    override fun invoke() {
        onDismiss.invoke()
    }
}
