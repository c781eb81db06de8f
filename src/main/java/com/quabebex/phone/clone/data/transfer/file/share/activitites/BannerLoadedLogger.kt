/*
 * Each invocation writes a debug log line naming the fragment id given at construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.util.Log

class BannerLoadedLogger(private val currentFragmentId: Int) : () -> Unit {
    override fun invoke() {
        Log.d("MainActivity_Update", "Banner loaded for fragment $currentFragmentId")
    }
}
