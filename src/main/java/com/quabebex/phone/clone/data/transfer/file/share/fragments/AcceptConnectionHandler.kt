/*
 * Builds a dialog callback that clears the pending-request flag, accepts the endpoint's connection
 * with the master payload callback, registers the UI payload callback in a coroutine, and closes
 * the dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.util.Log
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

private fun ReceiveDataFragment.acceptConnectionHandler(endpointId: String): (Dialog) -> Unit =
    { dialog ->
        try {
            isConnectionRequestPending = false

            if (isAdded) {
                connectionsClient.acceptConnection(endpointId, connectionsManager.masterPayloadCallback)

                lifecycleScope.launch {
                    registerUiPayloadCallback()
                }
            }

            // The dialog is dismissed even when the fragment is no longer added.
            dialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, "Error accepting connection", e)
            dialog.dismiss()
        }
    }
