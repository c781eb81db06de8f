/*
 * Forwards a captured endpoint id to the fragment's connection state manager as an initiated
 * connection.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private class ConnectionInitiatedAction(
    private val fragment: QRSendDataFragment,
    private val endpointId: String
) {
    suspend fun run() {
        fragment.connectionStateManager.onConnectionInitiated(endpointId)
    }
}
