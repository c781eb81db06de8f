/*
 * Forwards one received payload, tagged with the current work id and endpoint, to the connections
 * manager's payload queue from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.google.android.gms.nearby.connection.Payload

class ReceiveFilePayloadOnPayloadReceived1(
    private val fragment: ReceiveDataFragment,
    private val currentWorkId: String,
    private val endpointId: String,
    private val payload: Payload,
) {
    suspend operator fun invoke() {
        fragment.connectionsManager.queuePayload(currentWorkId, endpointId, payload)
    }
}
