/*
 * Passes a payload progress update, tagged with its transfer id and endpoint, to
 * connectionsManager's queue; it must be called from a coroutine.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import com.google.android.gms.nearby.connection.PayloadTransferUpdate

internal suspend fun QRReceiveDataFragment.queuePayloadUpdate(
        currentTransferId: String,
        endpointId: String,
        update: PayloadTransferUpdate
    ) {
        connectionsManager.queueUpdate(currentTransferId, endpointId, update)
    }
