/*
 * Reads every image row from external MediaStore, newest first, into SelectedDataModel items and
 * publishes them through LiveData. The query runs synchronously on the caller's thread inside
 * getImagesListLiveData. Its result is then posted, so observers get it on the main thread. Each
 * item carries the row's _ID as its id, a content Uri built from that id, the TITLE as its name,
 * the size and the file path, with type left empty.
 */
package com.example.myfilemanger.viewmodel

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.myfilemanger.model.SelectedDataModel

class PhotosViewModel : ViewModel() {

    private val imagesListLiveData = MutableLiveData<List<SelectedDataModel>>()

    /**
     * Blocks the calling thread for the whole query before the value is posted.
     */
    fun getImagesListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        imagesListLiveData.postValue(onload(context))
        return imagesListLiveData
    }

    private fun onload(context: Context): ArrayList<SelectedDataModel> {
        val imageList = ArrayList<SelectedDataModel>()
        val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // A null projection returns all columns of the images table.
        val cursor = context.contentResolver.query(contentUri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")
        if (cursor != null) {
            // An empty result skips the loop and still closes the cursor, giving an empty list.
            if (cursor.moveToFirst()) {
                // Apart from the path column, which throws when missing, a missing column gives -1
                // here and fails only when read.
                val idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID)
                val titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE)
                val displayNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                val bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val dateAddedColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                val sizeColumn = cursor.getColumnIndex(MediaStore.Images.Media.SIZE)
                val mimeTypeColumn = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                val pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                var imagePath: String? = null
                do {
                    try {
                        imagePath = cursor.getString(pathColumn)
                    } catch (e: Exception) {
                        // keeps the previously read path
                    }
                    val uri =
                        Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/${cursor.getInt(idColumn)}")
                    // The name comes from TITLE, not DISPLAY_NAME, so it may lack the file
                    // extension.
                    val selectedImageModel = SelectedDataModel(
                        cursor.getLong(idColumn).toString(),
                        uri, cursor.getString(titleColumn),
                        cursor.getLong(sizeColumn), false, imagePath!!)
                    imageList.add(selectedImageModel)
                } while (cursor.moveToNext())
            }
            cursor.close()
        }
        return imageList
    }
}
