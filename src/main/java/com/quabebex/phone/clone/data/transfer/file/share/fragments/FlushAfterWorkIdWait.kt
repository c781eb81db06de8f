/*
 * Suspending wrapper that delegates to waitForWorkIdAndFlush on the fragment.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

internal suspend fun ReceiveDataFragment.flushAfterWorkIdWait() {
        waitForWorkIdAndFlush()
}
