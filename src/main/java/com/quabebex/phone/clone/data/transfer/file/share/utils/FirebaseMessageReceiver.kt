/*
 * Turns incoming push messages into system notifications. Messages without a notification payload
 * are dropped. On Android 8.0 and later the channel is registered first. The payload's title and
 * body are then posted as a notification that dismisses itself when tapped.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.quabebex.phone.clone.data.transfer.file.share.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Push messages: each message with a notification part is shown as a notification.
 */
@AndroidEntryPoint
class FirebaseMessageReceiver : Hilt_FirebaseMessageReceiver() {

    companion object {
        private const val CHANNEL_ID = "push_messages"
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Data-only messages end here with nothing shown.
        val notification = message.notification ?: return
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
        // The ID is the low 32 bits of the current time in milliseconds, so each message normally
        // gets its own notification rather than replacing the previous one; two arriving in the
        // same millisecond share an ID.
        manager.notify(System.currentTimeMillis().toInt(), builder.build())
    }
}
