/*
 * Success callback for a retried discovery start; it ignores the task result and only writes a
 * debug log line.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log

private class DiscoveryRetryListener(private val fragment: QRReceiveDataFragment) : (Void?) -> Unit {
    override fun invoke(void: Void?) {
        Log.d(fragment.TAG, "Discovery retry successful")
    }
}
