/*
 * Restarts Nearby Connections discovery after a two-second pause on the send fragment's lifecycle
 * scope. After the pause it stops quietly if the fragment is no longer attached, then calls
 * startDiscovery. On success it restores the searching label, shows a toast and relaunches the
 * connection state manager's discovering step. On failure it writes the error into the same label.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.quabebex.phone.clone.data.transfer.file.share.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Retry discovery after a delay
 */
@Suppress("MissingPermission")
private fun SendDataFragment.retryDiscovery(discoveryOptions: DiscoveryOptions) {
    // Wait a bit before retrying
    lifecycleScope.launch {
        // The pause is cancelled along with lifecycleScope, so a destroyed fragment never reaches
        // the retry.
        delay(2000) // 2 seconds
        
        // Only proceed if fragment is still active
        if (!isAdded || activity == null || isDetached) {
            return@launch
        }
        
        try {
            // Discovery finds only endpoints advertising under this same service id string.
            connectionsClient.startDiscovery(
                "com.quabebex.phone.clone.data.transfer.file.share",
                endpointDiscoveryCallback,
                discoveryOptions
            ).addOnSuccessListener {
                Log.d(SendDataFragment.TAG, "Discovery retry successful")
                // Listeners fire later, so attachment is checked again before touching views or
                // calling requireContext, which throws when detached.
                if (isAdded && context != null) {
                    _binding?.textView22?.text = getString(R.string.searching_nearby_devices)
                    Toast.makeText(requireContext(), "Discovery retry successful", Toast.LENGTH_SHORT).show()
                }
                // Restart the connection state manager
                lifecycleScope.launch {
                    connectionStateManager.startDiscovering()
                }
            }.addOnFailureListener { e ->
                Log.e(SendDataFragment.TAG, "Discovery retry failed: ${e.localizedMessage}")
                if (isAdded && context != null) {
                    _binding?.textView22?.text = "Discovery retry failed: ${e.localizedMessage}"
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown synchronously by the call land here, while asynchronous
            // failures arrive through the failure listener.
            Log.e(SendDataFragment.TAG, "Error retrying discovery", e)
        }
    }
}
