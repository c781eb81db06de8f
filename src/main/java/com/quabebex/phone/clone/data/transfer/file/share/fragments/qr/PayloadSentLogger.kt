/*
 * Success listener taking a Void result that only writes a debug log line.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.qr

import android.util.Log

internal object PayloadSentLogger : (Void?) -> Unit {
    override fun invoke(v: Void?) {
        Log.d("MyApp", "Payload sent successfully")
    }
}
