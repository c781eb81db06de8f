package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import com.quabebex.phone.clone.data.transfer.file.share.R

/**
 * Phone-clone category keys to the labels the content browser tabs use. Unknown keys are shown
 * as they are.
 */
object DataTypeTranslationUtils {
    fun getTranslatedDataTypeName(context: Context, key: String): String = when (key) {
        "Images" -> context.getString(R.string.images)
        "Videos" -> context.getString(R.string.videos)
        "Audios" -> context.getString(R.string.music)
        "Documents" -> context.getString(R.string.files)
        "Contacts" -> context.getString(R.string.contacts)
        "Apps" -> context.getString(R.string.apps)
        else -> key
    }
}
