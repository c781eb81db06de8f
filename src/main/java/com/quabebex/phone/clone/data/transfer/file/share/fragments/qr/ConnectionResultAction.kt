/*
 * Reports the captured endpoint's connection to the fragment's state manager as successful by
 * passing STATUS_OK, then stops advertising.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.google.android.gms.nearby.connection.ConnectionsStatusCodes

private class ConnectionResultAction(
    private val fragment: QRSendDataFragment,
    private val endpointId: String
) {
    suspend fun run() {
        fragment.connectionStateManager.onConnectionResult(endpointId, ConnectionsStatusCodes.STATUS_OK)
        fragment.connectionStateManager.stopAdvertising()
    }
}
