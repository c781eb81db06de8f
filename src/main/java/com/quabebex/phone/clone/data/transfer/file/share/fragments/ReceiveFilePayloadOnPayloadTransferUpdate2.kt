/*
 * Buffers a transfer update with its endpoint in the fragment's pending updates, then schedules a
 * flush.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.google.android.gms.nearby.connection.PayloadTransferUpdate

import kotlinx.coroutines.sync.withLock

class ReceiveFilePayloadOnPayloadTransferUpdate2(
    private val fragment: ReceiveDataFragment,
    private val endpointId: String,
    private val update: PayloadTransferUpdate,
) {
    suspend operator fun invoke() {
        // This is the same mutex as the payload buffer, so updates and payloads are added one at a
        // time.
        fragment.pendingPayloadMutex.withLock {
            fragment.pendingUpdates.add(
                ReceiveDataFragment.PendingUpdate(
                    endpointId,
                    update
                )
            )
        }
        fragment.schedulePendingFlush()
    }
}
