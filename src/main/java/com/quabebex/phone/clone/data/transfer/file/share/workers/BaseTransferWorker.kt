/*
 * Runs a subclass's file transfer inside a WorkManager coroutine worker and handles its progress
 * data, notifications and foreground state. doWork calls executeTransfer and passes its Result
 * straight through; a cancellation or any other exception is turned into a failure Result carrying
 * an "error" message, after running cleanup. progressMutex and isCancelled are the shared state:
 * once markCancelled sets the flag under the lock, updateProgress and handleSuccess publish
 * nothing more. getForegroundInfo and setForegroundNotification both build their notification
 * through createForegroundInfo with the id from foregroundNotificationId, so the finally block in
 * doWork can cancel that notification by the same id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.quabebex.phone.clone.data.transfer.file.share.manager.TransferNotificationManager
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferState
import com.quabebex.phone.clone.data.transfer.file.share.model.TransferType
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.abs

/**
 * Base Abstract Worker - Contains common transfer logic.
 * Implements Template Method pattern.
 */
abstract class BaseTransferWorker(
    context: Context,
    params: WorkerParameters,
    protected val notificationManager: TransferNotificationManager
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "BaseTransferWorker"
        const val KEY_TRANSFER_TYPE = "transfer_type"
        const val KEY_ENDPOINT_ID = "endpoint_id"
        const val KEY_FILES = "files_json"
        const val KEY_WORK_ID = "work_id"

        // Connection timeout
        const val CONNECTION_TIMEOUT_MS = 30000L // 30 seconds
    }

    // Derived from the work id hash, kept non-negative and offset to start at 20000.
    protected fun foregroundNotificationId(): Int {
        // abs(Int.MIN_VALUE) is still negative, so that one hash is mapped to 0. The modulo keeps
        // the offset below 2,000,000,000, so the sum stays under Int.MAX_VALUE and cannot
        // overflow. For example, a hash of -123 gives 20,123, and a hash of 2,100,000,000 gives
        // 100,020,000.
        val stableOffset = (id.hashCode().let { if (it == Int.MIN_VALUE) 0 else abs(it) }) % 2_000_000_000
        return 20_000 + stableOffset
    }

    /**
     * Serialises the cancelled check with progress, success, failure and cancellation handling, so
     * that no progress or success update is posted after markCancelled has run.
     */
    protected val progressMutex = Mutex()
    /**
     * Written only by markCancelled while the lock is held. isWorkCancelled reads it without the
     * lock.
     */
    protected var isCancelled = false

    /**
     * Execute transfer - implemented by subclasses
     */
    protected abstract suspend fun executeTransfer(): Result

    /**
     * Get transfer type
     */
    protected abstract fun getTransferType(): TransferType

    override suspend fun doWork(): Result {
        return try {
            // On a normal return, this class adds no success state or notification of its own.
            // Those appear only if the subclass calls handleSuccess.
            executeTransfer()
        } catch (e: CancellationException) {
            // CancellationException is a subclass of IllegalStateException. It must be caught
            // before the general Exception branch, or a cancellation would show a failure
            // notification.
            Log.w(TAG, "Transfer cancelled")
            // Taking the lock makes sure a concurrent updateProgress either finishes before the
            // flag is set or sees the flag and skips its update.
            progressMutex.withLock { markCancelled() }
            cleanup()
            Result.failure(Data.Builder().putString("error", "Transfer cancelled").build())
        } catch (e: Exception) {
            Log.e(TAG, "Transfer failed", e)
            // This is only the thrown message; the failure notification gets no list of failed
            // files here.
            handleFailure(e.message ?: "Unknown error")
            cleanup()
            Result.failure(Data.Builder().putString("error", e.message ?: "Unknown error").build())
        } finally {
            // Cancel the foreground notification regardless of success/failure/cancellation.
            cancelForegroundNotification()
            // If WorkManager signaled a stop and no explicit cancellation was recorded, mark it now.
            if (isStopped && !isCancelled) {
                // Covers a stop that ended executeTransfer without throwing. The isCancelled check
                // stops this from repeating the cancellation branch above, which has already set
                // the flag.
                progressMutex.withLock { markCancelled() }
                cleanup()
            }
        }
    }

    /** Cancel the ForegroundInfo notification using its known ID. */
    private fun cancelForegroundNotification() {
        try {
            // The service may be missing or of another type, so the safe cast and the null checks
            // turn that into a no-op. The id matches the one given to ForegroundInfo.
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE)
                ?.let { it as? android.app.NotificationManager }
                ?.cancel(foregroundNotificationId())
        } catch (e: Exception) {
            Log.w(TAG, "Could not cancel foreground notification id", e)
        }
    }

    /**
     * Marks the worker as explicitly cancelled and removes any active progress notification.
     * Called by BOTH the CancellationException and isStopped detection paths in doWork().
     */
    private fun markCancelled() {
        // Set first, so any progress or success call that waits on the lock afterwards sees it and
        // returns without posting.
        isCancelled = true
        if (hasNotificationPermission()) {
            try {
                // The notification is keyed by the work id string, the same key that
                // updateProgress, handleSuccess and handleFailure pass to the manager.
                notificationManager.cancelNotification(id.toString())
            } catch (e: SecurityException) {
                Log.e(TAG, "SecurityException while canceling notification", e)
            }
        }
    }

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return createForegroundInfo()
    }

    private fun createForegroundInfo(): ForegroundInfo {
        // The enum name is passed as the action, so the notification text can tell the transfer
        // kinds apart.
        val transferType = getTransferType()
        val notification =
            try {
                // Without permission, a minimal ongoing, low-priority notification is built
                // locally. The channel is created first so that the channel id it refers to exists
                // on API 26 and above.
                if (hasNotificationPermission()) {
                    notificationManager.createForegroundNotification(
                        workId = id.toString(),
                        action = transferType.name,
                    )
                } else {
                    // Create basic notification without permission
                    createNotificationChannelIfNeeded()
                    androidx.core.app.NotificationCompat
                        .Builder(
                            applicationContext,
                            "file_transfer_progress",
                        ).setContentTitle(
                            applicationContext.getString(
                                com.quabebex.phone.clone.data.transfer.file.share.R.string
                                    .notification_file_transfer,
                            ),
                        ).setContentText(
                            applicationContext.getString(
                                com.quabebex.phone.clone.data.transfer.file.share.R.string
                                    .notification_transfer_in_progress,
                            ),
                        ).setSmallIcon(
                            com.quabebex.phone.clone.data.transfer.file.share.R.mipmap
                                .ic_launcher,
                        ).setOngoing(true)
                        .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
                        .build()
                }
            } catch (e: SecurityException) {
                // Permission can be revoked between the check and the call. The fallback builds
                // the same basic notification so the worker still gets valid ForegroundInfo.
                Log.e(TAG, "SecurityException while creating foreground notification", e)
                // Fallback to basic notification
                createNotificationChannelIfNeeded()
                androidx.core.app.NotificationCompat
                    .Builder(
                        applicationContext,
                        "file_transfer_progress",
                    ).setContentTitle(
                        applicationContext.getString(
                            com.quabebex.phone.clone.data.transfer.file.share.R.string
                                .notification_file_transfer,
                        ),
                    ).setContentText(
                        applicationContext.getString(
                            com.quabebex.phone.clone.data.transfer.file.share.R.string
                                .notification_transfer_in_progress,
                        ),
                    ).setSmallIcon(
                        com.quabebex.phone.clone.data.transfer.file.share.R.mipmap
                            .ic_launcher,
                    ).setOngoing(true)
                    .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
                    .build()
            }

        // Service type reported by AndroidVersionHelper; 0 or less means none
        val serviceType = AndroidVersionHelper.getForegroundServiceType()

        // NoSuchMethodError is an Error, not an Exception, so it has to be caught by name. If it
        // is thrown, the two-argument form relies on the service type declared in the manifest.
        return if (serviceType > 0) {
            try {
                // ForegroundInfo constructor with service type
                ForegroundInfo(foregroundNotificationId(), notification, serviceType)
            } catch (e: NoSuchMethodError) {
                // Not available, use 2-parameter constructor
                Log.w(
                    TAG,
                    "ForegroundInfo constructor with service type not available, using manifest declaration",
                )
                ForegroundInfo(foregroundNotificationId(), notification)
            }
        } else {
            // No service type: use 2-parameter constructor
            ForegroundInfo(foregroundNotificationId(), notification)
        }
    }

    /**
     * Set worker as foreground service so it continues to run when app goes to background.
     * Call this when starting the transfer to ensure it survives app exit.
     */
    protected suspend fun setForegroundNotification() {
        // Promotes the worker to a foreground service using the same notification id that doWork
        // cancels at the end.
        val foregroundInfo = createForegroundInfo()
        setForeground(foregroundInfo)
    }

    /**
     * Update transfer progress
     */
    internal suspend fun updateProgress(state: TransferState.TRANSFERRING) {
        // Progress is dropped entirely once cancelled, so observers never see a progress value
        // after the cancellation.
        progressMutex.withLock {
            if (!isCancelled) {
                val data = workDataOf(
                    "progress" to state.fileProgress,
                    "current_file" to state.currentFile,
                    "completed_files" to state.completedFiles,
                    "total_files" to state.totalFiles,
                    "total_bytes" to state.totalBytes,
                    "transferred_bytes" to state.transferredBytes,
                    "current_file_bytes" to state.currentFileBytes,
                    "current_file_total_bytes" to state.currentFileTotalBytes,
                )
                // Published progress replaces the previous value rather than merging with it.
                // Every field is therefore sent on each call, not only the ones that changed.
                setProgress(data)

                // Only show notification if permission is granted
                if (hasNotificationPermission()) {
                    try {
                        notificationManager.showProgress(
                            workId = id.toString(),
                            state = state,
                            action = getTransferType().name,
                        )
                    } catch (e: SecurityException) {
                        Log.e(TAG, "SecurityException while showing progress notification", e)
                    }
                }
            }
        }
    }

    /**
     * Handle success
     */
    protected suspend fun handleSuccess(totalFiles: Int, totalBytes: Long) {
        progressMutex.withLock {
            if (!isCancelled) {
                val successState = TransferState.SUCCESS(totalFiles, totalBytes)

                // The "state" key is present only in the success data, which lets observers tell a
                // final success apart from an ordinary progress update.
                val data = workDataOf(
                    "state" to "SUCCESS",
                    "total_files" to totalFiles,
                    "total_bytes" to totalBytes,
                )
                setProgress(data)

                // Only show notification if permission is granted
                if (hasNotificationPermission()) {
                    try {
                        notificationManager.showSuccess(
                            workId = id.toString(),
                            state = successState,
                            action = getTransferType().name,
                        )
                    } catch (e: SecurityException) {
                        Log.e(TAG, "SecurityException while showing success notification", e)
                    }
                }
            }
        }
    }

    /**
     * Handle failure
     */
    protected suspend fun handleFailure(
        error: String,
        failedFiles: List<String> = emptyList(),
    ) {
        // Unlike the progress and success handlers, this one ignores isCancelled and writes no
        // progress data. It only posts the failure notification, with failedFiles empty unless the
        // caller supplies a list.
        progressMutex.withLock {
            // Only show notification if permission is granted
            if (hasNotificationPermission()) {
                try {
                    notificationManager.showFailure(
                        workId = id.toString(),
                        state = TransferState.FAILED(error, failedFiles),
                        action = getTransferType().name,
                    )
                } catch (e: SecurityException) {
                    Log.e(TAG, "SecurityException while showing failure notification", e)
                }
            }
        }
    }

    /**
     * Cleanup resources - can be overridden by subclasses
     */
    protected open suspend fun cleanup() {
        // Override in subclasses if needed
    }

    /**
     * Check if worker is cancelled.
     * Checks both internal isCancelled flag AND WorkManager's isStopped.
     */
    internal fun isWorkCancelled(): Boolean = isStopped || isCancelled

    /**
     * Returns true if notification permission is granted.
     * Delegates to the shared AndroidVersionHelper.
     */
    protected fun hasNotificationPermission(): Boolean =
        AndroidVersionHelper.hasNotificationPermission(applicationContext)

    /**
     * Create notification channel if needed.
     */
    private fun createNotificationChannelIfNeeded() {
        // Notification channels exist only from API 26. On older versions the channel id passed to
        // the builder is ignored, so nothing needs to be created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            try {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every fallback build is harmless.
                val channel =
                    android.app.NotificationChannel(
                        "file_transfer_progress",
                        "File Transfer",
                        android.app.NotificationManager.IMPORTANCE_LOW,
                    ).apply {
                        description = "Shows file transfer progress"
                        setShowBadge(false)
                    }

                // This local value shadows the notificationManager property inside this block. It
                // is the platform notification service, not TransferNotificationManager.
                val notificationManager = applicationContext.getSystemService(
                    android.content.Context.NOTIFICATION_SERVICE,
                ) as? android.app.NotificationManager
                notificationManager?.createNotificationChannel(channel)
            } catch (e: SecurityException) {
                Log.e(TAG, "SecurityException while creating notification channel", e)
            } catch (e: Exception) {
                Log.e(TAG, "Exception while creating notification channel", e)
            }
        }
    }
}
