/*
 * Clears the role-exchange flag, then, when an active endpoint id exists, passes its transfer
 * start through ensureNotificationThenRun.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.util.Log

internal suspend fun SendDataFragment.startExistingEndpointTransfer() {
    connectionStateManager.setRoleExchangeInProgress(false)

    val endpointId = connectionStateManager.activeEndpointId
    // With a null id, nothing beyond clearing the flag happens.
    endpointId?.let { 
        Log.d(SendDataFragment.TAG, "Starting transfer to existing endpoint: $it")
        ensureNotificationThenRun(StartTransferToEndpoint(this, it))
    }
}
