/*
 * Success callback that only logs, under the fragment's tag, that advertising has started.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log

internal class AdvertisingStartedListener : Function1<Void?, Unit> {

    override fun invoke(it: Void?) {
        Log.d(QRSendDataFragment.TAG, "\u2705 Advertising started successfully.")
    }
}
