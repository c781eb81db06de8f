/*
 * Posts notifications for file transfers on a low-importance channel that the constructor creates
 * on Android 8 and later. One builder sets the icon, title and priority, and each public method
 * adds its own text and flags. A work id is hashed to the notification id, so for one work id the
 * success or failure notification replaces the progress one, and cancelNotification removes
 * whichever is showing. createForegroundNotification only builds its notification and returns it
 * without posting.
 */
package com.quabebex.phone.clone.data.transfer.file.share.manager

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Notifications of the transfer workers, on the channel BaseTransferWorker also uses. Progress,
 * success and failure of one work share one notification id, derived from the work id.
 */
class TransferNotificationManager @Inject constructor(
    @ApplicationContext private val context: Context
) {
    companion object {
        private const val CHANNEL_ID = "file_transfer_progress"
    }

    init {
        // Channels exist from API 26; on older versions the builder's PRIORITY_LOW sets the
        // importance instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID,
                "File Transfer",
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Shows file transfer progress"
                setShowBadge(false)
            }
            (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)
                ?.createNotificationChannel(channel)
        }
    }

    /**
     * The same string always gives the same hash ("abc" gives 96354 on every call), which lets
     * later updates replace earlier ones.
     */
    private fun notificationId(workId: String): Int = workId.hashCode()

    private fun builder(): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.notification_file_transfer))
            .setPriority(NotificationCompat.PRIORITY_LOW)

    fun createForegroundNotification(workId: String, action: String): Notification =
        builder()
            .setContentText(context.getString(R.string.notification_transfer_in_progress))
            .setOngoing(true)
            .build()

    fun showProgress(workId: String, state: TransferState.TRANSFERRING, action: String) {
        // Progress is clamped to the 0–100 scale, so a fileProgress of 130 shows as full and -5 as
        // empty; setOnlyAlertOnce keeps each update from alerting again.
        val notification = builder()
            .setContentText("${state.currentFile} (${state.completedFiles}/${state.totalFiles})")
            .setProgress(100, state.fileProgress.coerceIn(0, 100), false)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId(workId), notification)
    }

    fun showSuccess(workId: String, state: TransferState.SUCCESS, action: String) {
        // Auto-cancel removes it when tapped, and unlike progress it is not ongoing, so the user
        // can also swipe it away.
        val notification = builder()
            .setContentText(context.getString(R.string.transfer_successful))
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId(workId), notification)
    }

    fun showFailure(workId: String, state: TransferState.FAILED, action: String) {
        // The collapsed view shows the generic failure string; expanding it shows the full error
        // text.
        val notification = builder()
            .setContentText(context.getString(R.string.transfer_failed))
            .setStyle(NotificationCompat.BigTextStyle().bigText(state.error))
            .setAutoCancel(true)
            .build()
        NotificationManagerCompat.from(context).notify(notificationId(workId), notification)
    }

    fun cancelNotification(workId: String) {
        NotificationManagerCompat.from(context).cancel(notificationId(workId))
    }
}
