/*
 * Opens a file in another app through a FileProvider content URI, and sorts file names into
 * category labels by their extension. openImages builds a view intent with a MIME type guessed
 * from the file extension. It grants read access to the receiver and starts the intent only when
 * some activity can handle it.
 */
package com.example.myfilemanger

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File
import java.util.Locale

 object OpenDataUtils {
    fun openImages(path: String, activity: Activity){

        val file = File(path)
        // The authority must match a provider declared in the manifest. getUriForFile throws
        // IllegalArgumentException for a file outside that provider's configured paths.
        val uri: Uri=
            FileProvider.getUriForFile(activity, "com.quabebex.phone.clone.data.transfer.file.share.fileprovider", file)

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, getMimeType(file))
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        // If no installed app handles this type, the call does nothing and shows no message.
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        }
    }


    /**
     * This returns null when the extension has no known type, and the intent then carries no MIME
     * type.
     */
    private fun getMimeType(file: File): String? {
        val uri = Uri.fromFile(file)
        val ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
    }

    /**
     * The extension is the text after the last dot, lowercased, so "Report.PDF" gives "pdf" and
     * then "docs". A name with no dot is used whole and usually ends in "Unknown Document".
     */
    fun classifyDocument(fileName: String): String {
        val extension = fileName.substringAfterLast('.').lowercase(Locale.getDefault())

        return when (extension) {
            "doc", "docx", "pdf", "ppt", "pptx", "xls", "xlsx", "txt", "odt", "rar", "rtf", "psd", "md", "zip" -> "docs"
            "jpg", "jpeg", "png", "PNG", "svg", "webp" -> "pics"
            "mp3" -> "audio"
            "apk" -> "Apps"
            "mp4" -> "video"
            else -> "Unknown Document"
        }
    }

}
