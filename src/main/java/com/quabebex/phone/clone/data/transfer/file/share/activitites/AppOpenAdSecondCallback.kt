/*
 * A shared, stateless function object; calling it performs no action.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

object AppOpenAdSecondCallback : () -> Unit {
    override fun invoke() {
    }
}
