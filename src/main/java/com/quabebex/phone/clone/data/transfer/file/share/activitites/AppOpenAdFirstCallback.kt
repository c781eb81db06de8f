/*
 * A singleton no-argument function object whose invocation does nothing.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

object AppOpenAdFirstCallback : () -> Unit {
    override fun invoke() {
    }
}
