/*
 * Hands app update info to the activity for handling.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import com.google.android.play.core.appupdate.AppUpdateInfo

class CheckForAppUpdateCallback(private val activity: MainActivity) : (AppUpdateInfo) -> Unit {
    override fun invoke(info: AppUpdateInfo) {
        // Drops the info once the activity is finishing or destroyed, so handling never runs on a
        // closing screen.
        if (!activity.isFinishing && !activity.isDestroyed) {
            activity.handleAppUpdateInfo(info)
        }
    }
}
