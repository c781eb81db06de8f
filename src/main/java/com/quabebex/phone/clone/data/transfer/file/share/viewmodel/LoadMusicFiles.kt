/*
 * Returns a new list of .mp3 entries from MediaStore's external Files table, one SelectedDataModel
 * per matching row, each unselected and with a content URI built from the row id. A failed query
 * is logged, and the rows collected before the failure are returned, so callers get an empty or
 * partial list rather than an exception.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.util.Log
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import java.io.File

/**
 * The MediaStore music query of com.example.myfilemanger's MusicFileViewModel, on this package's
 * model: the Files table without images and videos, newest first, keeping ".mp3" names.
 */
fun loadMusicFiles(context: Context): List<SelectedDataModel> {
    val musicList = mutableListOf<SelectedDataModel>()
    val filesUri = MediaStore.Files.getContentUri("external")
    val projection = arrayOf(
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.MIME_TYPE,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.TITLE
    )
    // Any row not typed as image or video passes, documents included, so the .mp3 name test below
    // does the real filtering.
    val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}!=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} " +
            "AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}!=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"
    try {
        context.contentResolver.query(
            filesUri,
            projection,
            selection,
            null,
            "${MediaStore.Audio.Media.DATE_ADDED} DESC"
        )?.use { c ->
            val idColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val dataColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
            val sizeColumn = c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE)
            while (c.moveToNext()) {
                // Rows without a DATA path are skipped, since the file name is taken from the
                // path.
                val path = c.getString(dataColumn) ?: continue
                val name = File(path).name
                // Case-insensitive, so "Song.MP3" is kept while "song.m4a" is dropped.
                if (name.endsWith(".mp3", ignoreCase = true)) {
                    val id = c.getLong(idColumn)
                    // The URI appends the row's _ID to the Files table URI, not an Audio one, and
                    // the same id becomes the string id.
                    musicList.add(
                        SelectedDataModel(
                            id = id.toString(),
                            uri = ContentUris.withAppendedId(filesUri, id),
                            fileName = name,
                            size = c.getLong(sizeColumn),
                            checked = false,
                            path = path
                        )
                    )
                }
            }
        }
    } catch (e: Exception) {
        Log.e("MusicFileViewModel", "Error querying music", e)
    }
    return musicList
}
