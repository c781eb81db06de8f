/*
 * Holds one media item's id, Uri, name, size, path, checked flag and type.
 */
package com.example.myfilemanger.model

import android.net.Uri

data class SelectedDataModel(
    val id:String, val uri: Uri?, val fileName: String?, val size: Long, var checked: Boolean,
    var path: String
) {
  var type:String=""

}
