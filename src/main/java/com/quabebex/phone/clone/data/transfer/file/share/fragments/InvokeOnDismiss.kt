/*
 * Wraps a dismiss callback in a lambda that simply calls it.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

private fun invokeOnDismiss(onDismiss: () -> Unit): () -> Unit = {
        onDismiss()
}
