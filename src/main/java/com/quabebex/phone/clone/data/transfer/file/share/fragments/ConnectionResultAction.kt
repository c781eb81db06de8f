/*
 * Reports a connection result for one endpoint, then stops advertising.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

/**
 * Action to handle connection result
 */
class ConnectionResultAction(
    private val fragment: ReceiveDataFragment,
    private val endpointId: String
) {
    suspend fun execute() {
        // The result code passed is always the fixed value 0.
        fragment.connectionStateManager.onConnectionResult(
            endpointId,
            0
        )
        // Runs only after the result call returns, because the two calls are sequential.
        fragment.connectionStateManager.stopAdvertising()
    }
}
