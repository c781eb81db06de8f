/*
 * Holds one installed app's label, package, icon, APK path, size and checked flag.
 */
package com.example.myfilemanger.viewmodel

import android.graphics.drawable.Drawable

data class AppInfo(
    val appName: String, val packageName: String, val appIcon: Drawable?, val appUri: String, val size: Long,
    var checked: Boolean
)
