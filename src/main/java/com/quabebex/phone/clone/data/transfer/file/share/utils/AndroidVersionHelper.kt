package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Helper for version-specific behaviors.
 * Centralizes version checks and compatibility logic.
 */
object AndroidVersionHelper {
    
    private const val TAG = "AndroidVersionHelper"
    
    // Android version codes for easy reference
    object Versions {
        /**
         * Raw API levels; every check below compares with >=, so each flag is also true on all
         * later versions.
         */
        const val ANDROID_11 = 30 // Scoped Storage
        const val ANDROID_12 = 31 // Background Work Restrictions  
        const val ANDROID_13 = 33 // POST_NOTIFICATIONS
        const val ANDROID_14 = 34 // Foreground Service Types
    }
    
    /**
     * Check if device is running Android 11+ (API 30+)
     * Scoped storage and MANAGE_EXTERNAL_STORAGE considerations
     */
    fun isAndroid11OrAbove(): Boolean = Build.VERSION.SDK_INT >= Versions.ANDROID_11
    
    /**
     * Check if device is running Android 13+ (API 33+)
     * POST_NOTIFICATIONS permission required
     */
    fun isAndroid13OrAbove(): Boolean = Build.VERSION.SDK_INT >= Versions.ANDROID_13
    
    /**
     * Check if device is running Android 14+ (API 34+)
     * Foreground service type requirements
     */
    fun isAndroid14OrAbove(): Boolean = Build.VERSION.SDK_INT >= Versions.ANDROID_14
    
    /**
     * Check storage permission status
     * @param context Application context
     * @param forRead Whether to check read or write permission
     * @return boolean indicating if permission is granted
     */
    fun hasStoragePermission(context: Context, forRead: Boolean = false): Boolean {
        return try {
            when {
                // On API 30+ any one grant is enough: all-files access, the legacy read or write
                // permission, or, on API 33+ for reads only, any one of the image, video or audio
                // permissions. A write check never passes through the media branch.
                isAndroid11OrAbove() -> {
                    // Android 11+ uses scoped storage, check MANAGE_EXTERNAL_STORAGE or legacy permissions
                    Environment.isExternalStorageManager() ||
                    ContextCompat.checkSelfPermission(
                        context, 
                        if (forRead) Manifest.permission.READ_EXTERNAL_STORAGE 
                        else Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED ||
                    (isAndroid13OrAbove() && forRead && 
                        (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED ||
                         ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED ||
                         ContextCompat.checkSelfPermission(context, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED))
                }
                else -> {
                    // Android 10 and below use traditional permissions
                    ContextCompat.checkSelfPermission(
                        context,
                        if (forRead) Manifest.permission.READ_EXTERNAL_STORAGE 
                        else Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ) == PackageManager.PERMISSION_GRANTED
                }
            }
        } catch (e: SecurityException) {
            // Any failure while checking counts as "not granted", so callers treat an error the
            // same as a missing permission.
            Log.e(TAG, "SecurityException while checking storage permission", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Exception while checking storage permission", e)
            false
        }
    }
    
    /**
     * Check notification permission status for Android 13+
     * @param context Application context
     * @return boolean indicating if notification permission is granted
     */
    fun hasNotificationPermission(context: Context): Boolean {
        return try {
            if (!isAndroid13OrAbove()) {
                true // Pre-Android 13 doesn't need POST_NOTIFICATIONS
            } else {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            }
        } catch (e: SecurityException) {
            // A SecurityException returns false even below API 33, unlike the general fallback
            // just below.
            Log.e(TAG, "SecurityException while checking notification permission", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Exception while checking notification permission", e)
            // Here the answer follows the version rule: granted below API 33, denied from API 33
            // up.
            !isAndroid13OrAbove() // If can't determine, assume granted for older versions
        }
    }
    
    /**
     * Check if the app can directly access files with scoped storage considerations
     * @return boolean indicating if direct file access is possible
     */
    fun canAccessFilesDirectly(): Boolean {
        return when {
            // On API 30+ only all-files access counts here, so this can be false while
            // hasStoragePermission is true through a runtime permission.
            isAndroid11OrAbove() -> Environment.isExternalStorageManager()
            else -> true // Pre-Android 11 can access files directly with permissions
        }
    }
    
    /**
     * Safe file existence check that handles scoped storage restrictions
     * @param file File to check
     * @return boolean indicating if file exists and is accessible
     */
    fun fileExists(file: File): Boolean {
        return try {
            // Without all-files access on API 30+, a SecurityException returns false without
            // logging; on the other path the outer catch logs it first.
            if (isAndroid11OrAbove() && !canAccessFilesDirectly()) {
                // Attempt the operation but catch security restrictions
                try {
                    file.exists()
                } catch (e: SecurityException) {
                    false
                }
            } else {
                file.exists()
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException checking file existence: ${file.path}", e)
            false
        } catch (e: Exception) {
            Log.e(TAG, "Exception checking file existence: ${file.path}", e)
            false
        }
    }
    
    /**
     * Safe file size retrieval that handles scoped storage restrictions
     * @param file File to check  
     * @return File size in bytes or 0 if inaccessible
     */
    fun getFileSize(file: File): Long {
        return try {
            // A missing file, an unreadable file and an empty file all give 0, so callers cannot
            // tell them apart by the size alone.
            if (isAndroid11OrAbove() && !canAccessFilesDirectly()) {
                try {
                    file.length()
                } catch (e: SecurityException) {
                    Log.e(TAG, "SecurityException getting file size: ${file.path}", e)
                    0L
                }
            } else {
                file.length()
            }
        } catch (e: SecurityException) {
            Log.e(TAG, "SecurityException getting file size: ${file.path}", e)
            0L
        } catch (e: Exception) {
            Log.e(TAG, "Exception getting file size: ${file.path}", e)
            0L
        }
    }
    
    /**
     * Check if the device may have background work restrictions (Android 12+)
     * This is informational and helps with debugging background work issues
     * @return boolean indicating if background work restrictions are expected
     */
    fun hasBackgroundWorkRestrictions(): Boolean {
        return Build.VERSION.SDK_INT >= Versions.ANDROID_12 // Android 12+ has bg restrictions
    }
    
    /**
     * Get the appropriate foreground service type for Android 14+
     * @return Foreground service type constant
     */
    fun getForegroundServiceType(): Int {
        return when {
            // Below API 34 the result is 0, meaning no service type flags.
            isAndroid14OrAbove() -> android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            else -> 0 // No specific type needed before Android 14
        }
    }
    
    /**
     * Get recommended constraint settings for background work based on Android version
     * @return WorkManager Constraints for the current Android version
     */
    fun getRecommendedConstraints(): androidx.work.Constraints {
        // Network is never required, but the work waits while device storage is low, on every API
        // level.
        val builder = androidx.work.Constraints.Builder()
            .setRequiredNetworkType(androidx.work.NetworkType.NOT_REQUIRED)
            .setRequiresStorageNotLow(true)
        
        // Android 12+ has stricter background work restrictions
        if (Build.VERSION.SDK_INT >= Versions.ANDROID_12) {
            // From API 31 up, work is allowed to run on low battery; the storage constraint above
            // is unaffected.
            builder.setRequiresBatteryNotLow(false)
        }
        
        // Android 14+ specific considerations
        if (isAndroid14OrAbove()) {
            builder.setRequiresDeviceIdle(false) // Allow work even when device is in use
        }
        
        return builder.build()
    }
    
    /**
     * Log version-specific compatibility information for debugging
     */
    fun logVersionInfo() {
        // Logs at debug level only and changes nothing; each feature line reruns the same checks
        // the helpers use.
        Log.d(TAG, "Android Version Info:")
        Log.d(TAG, "  SDK: ${Build.VERSION.SDK_INT}")
        Log.d(TAG, "  Release: ${Build.VERSION.RELEASE}")
        Log.d(TAG, "  Codename: ${Build.VERSION.CODENAME}")
        Log.d(TAG, "  Model: ${Build.MODEL}")
        Log.d(TAG, "  Manufacturer: ${Build.MANUFACTURER}")
        Log.d(TAG, "  Features:")
        Log.d(TAG, "    - Scoped Storage (11+): ${isAndroid11OrAbove()}")
        Log.d(TAG, "    - Notification Permission (13+): ${isAndroid13OrAbove()}")
        Log.d(TAG, "    - Foreground Service Types (14+): ${isAndroid14OrAbove()}")
        Log.d(TAG, "    - Background Work Restrictions (12+): ${hasBackgroundWorkRestrictions()}")
    }
}
