/*
 * Passes a received payload, tagged with its transfer id and endpoint, to connectionsManager's
 * queue; it must be called from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.google.android.gms.nearby.connection.Payload

internal suspend fun QRReceiveDataFragment.queueReceivedPayload(
        currentTransferId: String,
        endpointId: String,
        payload: Payload
    ) {
        connectionsManager.queuePayload(currentTransferId, endpointId, payload)
    }
