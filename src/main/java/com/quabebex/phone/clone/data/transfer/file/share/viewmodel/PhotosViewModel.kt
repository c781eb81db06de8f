/*
 * Queries MediaStore for external images on the IO dispatcher, newest first, and turns each row
 * into an unchecked SelectedDataModel. The result is kept in memory for the ViewModel's lifetime.
 * getImagesListLiveData guards the cache and an in-progress flag with loadLock, so concurrent
 * callers share one load and one LiveData. onload builds the list, and the launched coroutine
 * stores and publishes it. clearCache empties the cache so that a later call can query again.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.ContentUris
import android.content.Context
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for loading and caching photo data from MediaStore.
 * Uses a memory cache to avoid reloading data.
 */
class PhotosViewModel : ViewModel() {
    private val imagesListLiveData = MutableLiveData<List<SelectedDataModel>>()

    // Cached result to prevent reloading
    @Volatile
    private var cachedList: List<SelectedDataModel>? = null

    @Volatile
    private var isLoading = false
    private val loadLock = Any()

    fun getImagesListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        // Quick check - if data is cached, return immediately
        synchronized(loadLock) {
            val cached = cachedList
            if (cached != null) {
                imagesListLiveData.postValue(cached)
                return imagesListLiveData
            }

            if (isLoading) {
                // Already loading in background
                return imagesListLiveData
            }

            // Claimed under the lock, so a caller that arrives before onload finishes takes the
            // isLoading branch and only gets the LiveData, which the running load will fill.
            isLoading = true
        }
        // Load in background
        viewModelScope.launch {
            onload(context).let { list->
            synchronized(loadLock) {
                // Double-check after async completion
                if (cachedList == null) {
                    cachedList = list
                    imagesListLiveData.postValue(list)
                }
                // Cleared inside the same lock that checks it, so a later caller either finds the
                // cached list or, after clearCache, starts a fresh query.
                isLoading = false
            }
            // Publish on the main thread
            if (list.isNotEmpty()) {
                // setValue is only allowed on the main thread; an empty result is published as
                // emptyList() rather than the empty ArrayList.
                withContext(Dispatchers.Main) {
                    imagesListLiveData.value = list
                }
            } else {
                withContext(Dispatchers.Main) {
                    imagesListLiveData.value = emptyList()
                }
            }
            }
        }

        return imagesListLiveData
    }

    // Clear cache if needed
    fun clearCache() {
        synchronized(loadLock) {
            cachedList = null
        }
    }

    private suspend fun onload(context: Context): ArrayList<SelectedDataModel> = withContext(Dispatchers.IO) {
        // The capacity of 1000 only pre-sizes the backing array; the list still grows past it.
        val imagesList = ArrayList<SelectedDataModel>(1000)
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE
        )

        try {
            // A null cursor skips the block and yields an empty list; use closes the cursor even
            // when an exception escapes it.
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Images.Media.DATE_ADDED} DESC"
            )?.use { cursor ->
                if (cursor.moveToFirst()) {
                    // _ID, SIZE and DATA must be present or getColumnIndexOrThrow throws, which
                    // the outer catch handles. TITLE uses getColumnIndex, which returns -1 when
                    // the column is absent, and that is checked below.
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val titleColumn = cursor.getColumnIndex(MediaStore.Images.Media.TITLE)
                    val sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE)
                    val dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)

                    do {
                        try {
                            // A null DATA value becomes an empty path instead of failing the row.
                            val path = cursor.getString(dataColumn) ?: ""
                            val id = cursor.getLong(idColumn)
                            // Builds a content Uri from the row id; for example, id 42 gives the
                            // external images Uri with /42 appended.
                            val uri = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id
                            )
                            val title = if (titleColumn >= 0) cursor.getString(titleColumn) ?: "" else ""
                            val size = cursor.getLong(sizeColumn)

                            imagesList.add(
                                SelectedDataModel(
                                    id.toString(),
                                    uri,
                                    title,
                                    size,
                                    checked = false,
                                    path
                                )
                            )
                        } catch (e: Exception) {
                            // A failure on one row is logged and the loop moves on, so that image
                            // is left out while the rest still load.
                            Log.w("PhotosViewModel", "Error processing image item", e)
                        }
                    } while (cursor.moveToNext())
                }
            }
        } catch (e: Exception) {
            // A failure in the query or a column lookup is logged, and onload returns whatever
            // rows were added before it, possibly none.
            Log.e("PhotosViewModel", "Error querying images", e)
        }

        // Becomes the result of withContext, so the caller resumes with this list on its own
        // dispatcher.
        imagesList
    }
}
