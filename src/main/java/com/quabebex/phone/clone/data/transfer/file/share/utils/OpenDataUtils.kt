package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens a local file in whichever app handles ACTION_VIEW for its MIME type; every failure is
 * silent to the caller.
 */
object OpenDataUtils {

    fun openImages(path: String, activity: Activity) {
        try {
            // Create a File object from the file path
            val file = File(path)

            // Check if the file exists
            if (!file.exists()) {
                return
            }

            // Get the content URI using FileProvider
            val contentUri: Uri = try {
                FileProvider.getUriForFile(
                    activity,
                    "com.quabebex.phone.clone.data.transfer.file.share.fileprovider",
                    file
                )
            } catch (e: IllegalArgumentException) {
                // Fallback if FileProvider fails
                val fallbackUri = Uri.fromFile(file)

                // Create an Intent to open the file
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(fallbackUri, getMimeType(file))
                intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK

                // Verify that the intent will resolve to an activity
                if (intent.resolveActivity(activity.packageManager) != null) {
                    activity.startActivity(intent)
                }
                return
            }

            // Create an Intent to open the file
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(contentUri, getMimeType(file))
            // The read grant lets the receiving app open the content URI; NEW_TASK starts the
            // viewer in its own task.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK

            // Verify that the intent will resolve to an activity
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any other failure is only logged; the caller cannot tell the file did not open.
            e.printStackTrace()
        }
    }

    // Helper function to get MIME type
    private fun getMimeType(file: File): String? {
        // For example, "/x/photo.jpg" gives "jpg" and then "image/jpeg". An unknown extension
        // gives null, so the intent carries no type.
        val extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
    }

}
