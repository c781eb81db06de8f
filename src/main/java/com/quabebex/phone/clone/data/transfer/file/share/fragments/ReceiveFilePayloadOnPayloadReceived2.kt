/*
 * Buffers a received payload with its endpoint in the fragment's pending list, then asks the
 * fragment to schedule a flush.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import com.google.android.gms.nearby.connection.Payload

import kotlinx.coroutines.sync.withLock

class ReceiveFilePayloadOnPayloadReceived2(
    private val fragment: ReceiveDataFragment,
    private val endpointId: String,
    private val payload: Payload,
) {
    suspend operator fun invoke() {
        // This mutex also guards the pending updates list, so payloads and updates are added one
        // at a time.
        fragment.pendingPayloadMutex.withLock {
            fragment.pendingPayloads.add(
                ReceiveDataFragment.PendingPayload(
                    endpointId,
                    payload
                )
            )
        }
        fragment.schedulePendingFlush()
    }
}
