/*
 * Builds unselected SelectedDataModel items for document and archive files under the external
 * storage root, using the absolute path as both id and path, and a file URI.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel

/**
 * Lower-case extensions without the dot; scanDocs lowers each file's extension before the lookup,
 * so "Report.PDF" matches.
 */
private val DOC_EXTENSIONS = setOf(
    "pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx", "txt", "rtf", "csv",
    "odt", "ods", "odp", "zip", "rar"
)

/**
 * Walks shared storage for documents by extension, newest first. Hidden folders are skipped;
 * folders the app may not read are passed over.
 */
fun scanDocs(context: Context): List<SelectedDataModel> {
    val root = Environment.getExternalStorageDirectory()
    val docs = ArrayList<SelectedDataModel>()
    // The filter and the newest-first sort consume the whole walk before forEach adds anything, so
    // a failure while walking returns an empty list.
    try {
        root.walkTopDown()
            .onEnter { !it.name.startsWith(".") }
            .filter { it.isFile && it.extension.lowercase() in DOC_EXTENSIONS }
            .sortedByDescending { it.lastModified() }
            .forEach { file ->
                docs.add(
                    SelectedDataModel(
                        id = file.absolutePath,
                        uri = Uri.fromFile(file),
                        fileName = file.name,
                        size = file.length(),
                        checked = false,
                        path = file.absolutePath
                    )
                )
            }
    } catch (e: Exception) {
        Log.e("DocsFilesViewModel", "Error scanning documents", e)
    }
    return docs
}
