/*
 * Adapts a dismiss callback to Function0, and each invoke runs it once.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

private class DismissInvoker(
    private val onDismiss: () -> Unit
) : kotlin.jvm.functions.Function0<Unit> {
    override fun invoke() {
        onDismiss()
    }
}
