/*
 * Forwards one payload transfer update, tagged with the current work id and endpoint, to the
 * connections manager's update queue from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.google.android.gms.nearby.connection.PayloadTransferUpdate

class ReceiveFilePayloadOnPayloadTransferUpdate1(
    private val fragment: ReceiveDataFragment,
    private val currentWorkId: String,
    private val endpointId: String,
    private val update: PayloadTransferUpdate,
) {
    suspend operator fun invoke() {
        fragment.connectionsManager.queueUpdate(currentWorkId, endpointId, update)
    }
}
