/*
 * Success callback for a metadata send task. It offers true to the channel the sender waits on,
 * without blocking.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import com.google.android.gms.tasks.OnSuccessListener
import kotlinx.coroutines.channels.Channel

internal class SendMetadataSuccessListener(
    private val resultChannel: Channel<Boolean>
) : OnSuccessListener<Void?> {
    override fun onSuccess(aVoid: Void?) {
        resultChannel.trySend(true)
    }
}
