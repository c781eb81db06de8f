/*
 * Finds .mp3 files in the device's shared media store and publishes them as SelectedDataModel
 * items. getMusicListLiveData starts the query on an IO coroutine tied to the ViewModel's lifetime
 * and hands back the LiveData at once. The list arrives later through postValue. onload queries
 * the Files collection, builds a content Uri per row, and keeps only rows whose file name ends in
 * .mp3, newest first.
 */
package com.example.myfilemanger.viewmodel

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.myfilemanger.model.SelectedDataModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class MusicFileViewModel : ViewModel() {

    private val musicListLiveData = MutableLiveData<List<SelectedDataModel>>()

    /**
     * Each call starts a fresh query, and the returned LiveData may still hold the previous list
     * until the new one is posted.
     */
    fun getMusicListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        // The coroutine keeps only the application context, so it does not hold on to an Activity
        // that may be destroyed first.
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            musicListLiveData.postValue(onload(appContext))
        }
        return musicListLiveData
    }

    /**
     * Blocking cursor work with no suspension point, so callers should run it on a background
     * dispatcher, as getMusicListLiveData does.
     */
    suspend fun onload(context: Context): List<SelectedDataModel> {
        val musicList = mutableListOf<SelectedDataModel>()
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DATE_ADDED,
            MediaStore.Audio.Media.TITLE
        )

        // Define a selection clause to leave out images and videos
        val selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE}!=${MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE} " +
                "AND ${MediaStore.Files.FileColumns.MEDIA_TYPE}!=${MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO}"

        // Queries the Files collection, not the audio table, so documents and other non-image,
        // non-video files also come back and are filtered by name below. A null cursor yields an
        // empty list.
        val cursor: Cursor? = context.contentResolver
            .query(
                MediaStore.Files.getContentUri("external"),
                projection,
                selection,
                null,
                "${MediaStore.Audio.Media.DATE_ADDED} DESC"
            )

        cursor?.use { c ->
            while (c.moveToNext()) {
                val path = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))
                val size = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE))
                val uri = Uri.parse(
                    "${MediaStore.Files.getContentUri("external")}/${
                        c.getInt(
                            c.getColumnIndexOrThrow(
                                MediaStore.Audio.Media._ID
                            )
                        )
                    }"
                )

                // Check if the file has a .mp3 extension
                if (File(path).name.endsWith(".mp3",)) {
                    // The extension check is case-sensitive, so "Song.MP3" is skipped. The id is
                    // left empty and only the path-derived name is used.
                    val dataModel = SelectedDataModel("",uri, File(path).name, size, false,path)
                    musicList.add(dataModel)
                }
            }
        }

        return musicList
    }
}
