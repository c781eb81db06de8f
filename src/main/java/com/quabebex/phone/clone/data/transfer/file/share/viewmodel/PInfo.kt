/*
 * Mutable holder of appname, pname and an optional icon Drawable.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.graphics.drawable.Drawable

data class PInfo(
    var appname: String? = "",
    var pname: String? = "",
    var icon: Drawable? = null
)
