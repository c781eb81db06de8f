/*
 * Selection entry for a Uri-backed item whose checked, path and fileType can change after
 * construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import android.net.Uri

data class SelectedDataModel(
    val id: String,
    val uri: Uri?,
    val fileName: String?,
    val size: Long,
    var checked: Boolean,
    var path: String,
    var fileType: String? = null
) {
    /**
     * Declared in the body, so type is excluded from equals, hashCode, copy and toString.
     */
    var type: String = ""
}
