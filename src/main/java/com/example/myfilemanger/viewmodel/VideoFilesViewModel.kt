/*
 * Reads every video row from external MediaStore, newest first, into SelectedDataModel items
 * marked with type "video". The items are published through LiveData. getVideoListLiveData runs
 * the query synchronously on the caller's thread, then posts the list so observers receive it on
 * the main thread. Each item takes the row's _ID as its id, a content Uri built from that id, the
 * TITLE as its name, the size and the file path.
 */
package com.example.myfilemanger.viewmodel

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.myfilemanger.model.SelectedDataModel

class VideoFilesViewModel : ViewModel() {
    private val videoListLiveData = MutableLiveData<List<SelectedDataModel>>()

    /**
     * Blocks the caller for the whole query; each call replaces the previously posted list.
     */
    fun getVideoListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        videoListLiveData.postValue(onload(context))
        return videoListLiveData
    }

    private fun onload(context: Context): ArrayList<SelectedDataModel> {
        val allVideoList = ArrayList<SelectedDataModel>()
        val contentUri: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Queried with a null projection, so every column of the video table is returned, sorted
        // by DATE_ADDED descending.
        val cursor: Cursor?

        cursor = context.getContentResolver().query(
            contentUri, null, null,
            null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )

        if (cursor != null) {
            // No rows means the loop is skipped and an empty list is returned after closing the
            // cursor.
            if (cursor.moveToFirst()) {

                // Only the path column is looked up with the throwing variant; the others give -1
                // when absent.
                val idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
                val displayNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                val bucketNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                val dateAddedColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val sizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
                val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                // Declared outside the loop, so a row whose path read throws takes the path of the
                // row before it.
                var videoPath: String? = null
                do {

                    //retrieving the values and save it in arraylist.
                    try {
                        videoPath = cursor.getString(pathColumn)

                    } catch (e: Exception) {
                        // keeps the previously read path
                    }
                    val uri =
                        Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/${cursor.getInt(idColumn)}")

                    val videofile = SelectedDataModel(
                        cursor.getLong(idColumn).toString(),
                        uri,
                        cursor.getString(titleColumn), cursor.getLong(sizeColumn), false,videoPath!!
                    )
                    // Only video items set a type; items from the photo and music lists keep the
                    // empty default.
                    videofile.type = "video"

                    allVideoList.add(
                        videofile
                    )
                } while (cursor.moveToNext())
            }
            // Closed only after the loop completes normally.
            cursor.close()
        }
        return allVideoList
    }


}
