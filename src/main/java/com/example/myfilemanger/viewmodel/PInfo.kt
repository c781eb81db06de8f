/*
 * Holds an app name, package name and icon, all optional.
 */
package com.example.myfilemanger.viewmodel

import android.graphics.drawable.Drawable

data class PInfo(
    var appname: String? = "",
    var pname: String? = "",
    var icon: Drawable? = null,
){}
