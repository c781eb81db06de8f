package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import android.util.Log
import java.io.File

/**
 * Removes what a transfer leaves behind in the app's cache: the copies made for a PC transfer.
 * The contacts export stays, as a pending send may still read it; each export overwrites it.
 */
object CleanupHelper {

    private const val TAG = "CleanupHelper"

    fun performCleanup(context: Context) {
        val copies = File(context.cacheDir, "send_to_pc")
        if (copies.exists() && !copies.deleteRecursively()) {
            Log.w(TAG, "Could not delete ${copies.absolutePath}")
        }
    }
}
