/*
 * Retries Nearby Connections advertising for ReceiveDataFragment after a pause. On success it
 * hands advertising over to connectionStateManager, and on failure it shows the error in the note
 * view. It checks that the fragment is attached before each UI update.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Build
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.quabebex.phone.clone.data.transfer.file.share.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun ReceiveDataFragment.retryAdvertising(advertisingOptions: AdvertisingOptions) {
    delay(2000) // Wait 2 seconds before retry

    // Checked again after the delay because the fragment may have been removed while suspended; if
    // so, nothing is retried.
    if (isAdded && activity != null && !isDetached) {
        try {
            connectionsClient.startAdvertising(
                Build.MODEL,
                "com.quabebex.phone.clone.data.transfer.file.share",
                connectionLifecycleCallback,
                advertisingOptions
            )
                .addOnSuccessListener {
                    Log.d(TAG, "Advertising retry successful")
                    // The listener runs later, so attachment is rechecked before getString and
                    // requireContext, which both need a context.
                    if (isAdded && context != null) {
                        _binding?.note?.text = getString(R.string.waiting_for_connection)
                        Toast.makeText(requireContext(), "Advertising retry successful", Toast.LENGTH_SHORT).show()
                    }

                    // Let the connection state manager take over advertising
                    lifecycleScope.launch {
                        connectionStateManager.startAdvertising()
                    }
                }
                .addOnFailureListener { e ->
                    Log.e(TAG, "Advertising retry failed: ${e.localizedMessage}")
                    if (isAdded && context != null) {
                        _binding?.note?.text = "Advertising retry failed: ${e.localizedMessage}"
                    }
                }
        } catch (e: Exception) {
            // Only errors thrown synchronously by startAdvertising land here; asynchronous
            // failures reach the failure listener instead.
            Log.e(TAG, "Error retrying advertising", e)
        }
    }
}
