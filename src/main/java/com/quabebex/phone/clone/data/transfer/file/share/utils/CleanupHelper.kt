package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Removes what a transfer leaves behind in the app's cache: the contacts export files.
 */
object CleanupHelper {

    private const val TAG = "CleanupHelper"

    fun performCleanup(context: Context) {
        listOf("contacts_export.vcf", "contacts_export.csv").forEach { name ->
            val file = File(context.cacheDir, name)
            if (file.exists() && !file.delete()) {
                Log.w(TAG, "Could not delete ${file.absolutePath}")
            }
        }
    }
}
