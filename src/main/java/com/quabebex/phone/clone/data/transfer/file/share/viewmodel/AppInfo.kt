/*
 * Holds one installed app's name, package, icon, APK path and size, plus a mutable selection flag.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String,
    val packageName: String,
    val appIcon: Drawable?,
    val appUri: String,
    val size: Long,
    var checked: Boolean
)
