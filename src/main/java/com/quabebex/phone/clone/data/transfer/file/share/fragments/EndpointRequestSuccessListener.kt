/*
 * Logs a debug message naming the endpoint whose connection request succeeded, using the id stored
 * at construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log

internal class EndpointRequestSuccessListener(private val endpointId: String) : (Void?) -> Unit {
    override fun invoke(result: Void?) {
        Log.d(SendDataFragment.TAG, "Successfully requested a connection to $endpointId")
    }
}
