/*
 * Passes a disconnect for one endpoint to the receive fragment's connection state manager.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Action to handle disconnection
 */
class DisconnectedAction(
    private val fragment: ReceiveDataFragment,
    private val endpointId: String
) {
    suspend fun execute() {
        fragment.connectionStateManager.onDisconnected(endpointId)
    }
}
