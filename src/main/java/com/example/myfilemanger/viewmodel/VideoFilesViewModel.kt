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
     * Loads synchronously on the calling thread, then posts the result. Each call repeats the
     * query.
     */
    fun getVideoListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        val videoFileUriList = onload(context)
        videoListLiveData.postValue(videoFileUriList)
        return videoListLiveData
    }

    /**
     * Newest first by DATE_ADDED. A null cursor or no rows gives an empty list.
     */
    private fun onload(context: Context): ArrayList<SelectedDataModel> {
        val allVideoList = ArrayList<SelectedDataModel>()
        val columResource: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val cursor: Cursor?

        cursor = context.getContentResolver().query(
            columResource, null, null,
            null,
            MediaStore.Video.Media.DATE_ADDED + " DESC"
        )

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                val Imagecolumnid = cursor.getColumnIndex(MediaStore.Video.Media._ID)
                val namecolum = cursor.getColumnIndex(MediaStore.Video.Media.TITLE)
                val Displayname = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                val filename = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)
                val dateAdded = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                val size = cursor.getColumnIndex(MediaStore.Video.Media.SIZE)
                val mimeType = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                var imagePath: String? = null
                do {

                    //retrieving the values and save it in arraylist.
                    try {
                        imagePath = cursor.getString(pathColumn)

                    } catch (e: Exception) {
                        // keeps the previously read path
                    }
                    val uri =
                        Uri.parse("${MediaStore.Video.Media.EXTERNAL_CONTENT_URI}/${cursor.getInt(Imagecolumnid)}")

                    val videofile = SelectedDataModel(
                        cursor.getLong(Imagecolumnid).toString(),
                        uri,
                        cursor.getString(namecolum), cursor.getLong(size), false,imagePath!!
                    )
                    // Tags entries so shared code can tell videos from images and music, whose
                    // type stays empty.
                    videofile.type = "video"

                    allVideoList.add(
                        videofile
                    )
                } while (cursor.moveToNext())
            }
            // Closed only when the cursor is non-null. An exception thrown inside the loop skips
            // this close.
            cursor.close()
        }
        return allVideoList
    }


}
