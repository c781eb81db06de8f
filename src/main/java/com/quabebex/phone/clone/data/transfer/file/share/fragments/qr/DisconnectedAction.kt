/*
 * Forwards a disconnect for the captured endpoint id to the fragment's connection state manager.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

private class DisconnectedAction(
    private val fragment: QRSendDataFragment,
    private val endpointId: String
) {
    suspend fun run() {
        fragment.connectionStateManager.onDisconnected(endpointId)
    }
}
