/*
 * Waits two seconds, then retries starting discovery for the fragment's scanned service id. The
 * success and failure outcomes are only logged. The attempt is dropped silently if the fragment
 * has left its activity during the wait.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log
import com.google.android.gms.nearby.connection.DiscoveryOptions
import kotlinx.coroutines.delay

private suspend fun QRReceiveDataFragment.retryDiscoveryAfterDelay(options: DiscoveryOptions) {
    delay(2000) // Wait 2 seconds before retry
    
    // Check if fragment is still attached to its activity
    if (!isAdded || activity == null || this.isDetached) {
        // The suspension can outlast the fragment, so the attachment check has to come after the
        // delay rather than before it.
        return
    }

    try {
        connectionsClient.startDiscovery(
            scannedServiceId,
            endpointDiscoveryCallback,
            options
        )
            .addOnSuccessListener(DiscoveryRetryListener(this))
            .addOnFailureListener { e2 ->
                Log.e(TAG, "Discovery retry failed: ${e2.localizedMessage}")
            }
    } catch (e: Exception) {
        // Only errors thrown synchronously by startDiscovery land here; errors reported by the
        // returned task go to the failure listener instead.
        Log.e(TAG, "Error retrying discovery", e)
    }
}
