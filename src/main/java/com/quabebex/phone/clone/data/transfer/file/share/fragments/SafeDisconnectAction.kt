/*
 * Asks the receive fragment's connection state manager to stop all its operations in one suspend
 * call.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Action to handle safe disconnect
 */
class SafeDisconnectAction(private val fragment: ReceiveDataFragment) {
    suspend fun execute() {
        fragment.connectionStateManager.stopAllOperations()
    }
}
