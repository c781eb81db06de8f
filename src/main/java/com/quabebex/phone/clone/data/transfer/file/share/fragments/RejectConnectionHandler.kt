/*
 * Builds a dialog callback that clears the pending-request flag, rejects the endpoint's connection
 * and dismisses the dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.util.Log

private fun ReceiveDataFragment.rejectConnectionHandler(endpointId: String): (Dialog) -> Unit =
    { dialog ->
        try {
            isConnectionRequestPending = false
            connectionsClient.rejectConnection(endpointId)
            dialog.dismiss()
        } catch (e: Exception) {
            Log.e(TAG, "Error rejecting connection", e)
            // The dialog is dismissed even if rejection throws.
            dialog.dismiss()
        }
    }
