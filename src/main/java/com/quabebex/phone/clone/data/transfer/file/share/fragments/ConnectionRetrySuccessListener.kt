/*
 * Logs a debug message when a retried connection request succeeds, and ignores the result value.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log

// Success listener for connection retry requests
internal object ConnectionRetrySuccessListener : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        Log.d(SendDataFragment.TAG, "Connection request retry successful")
    }
}
