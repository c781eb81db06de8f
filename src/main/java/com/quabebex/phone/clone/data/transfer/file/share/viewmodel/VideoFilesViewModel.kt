/*
 * Loads every video row from MediaStore on the IO dispatcher, turns each into an unchecked
 * SelectedDataModel of type "video" with a content URI, and delivers the list through one shared
 * LiveData. getVideoListLiveData guards cachedList and isLoading under loadLock. A cached list is
 * reposted at once, a load already in flight is not started again, and otherwise one coroutine
 * runs onload. Success caches the list, while failure clears isLoading and posts an empty list
 * without caching, so the next call retries.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoFilesViewModel : ViewModel() {

    internal val videoListLiveData = MutableLiveData<List<SelectedDataModel>>()
    
    @Volatile
    internal var cachedList: List<SelectedDataModel>? = null

    @Volatile
    internal var isLoading = false

    internal val loadLock = Any()

    fun getVideoListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        // The check and the setting of isLoading happen in one locked block, so two concurrent
        // callers cannot both start a load. The second returns the same LiveData and gets the
        // value when the first finishes.
        synchronized(loadLock) {
            // If already cached, post immediately
            cachedList?.let { cached ->
                videoListLiveData.postValue(cached)
                return videoListLiveData
            }
            
            // If already loading, just return existing LiveData
            if (isLoading) {
                return videoListLiveData
            }
            
            isLoading = true
        }
        
        viewModelScope.launch {
            try {
                val videoList = onload(context)
                // Both fields change together under the lock before the value is posted, so a
                // caller arriving after this block sees the cache and reposts it.
                synchronized(loadLock) {
                    // Cache the loaded list
                    cachedList = videoList
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    videoListLiveData.value = videoList
                }
            } catch (e: Exception) {
                // isLoading is reset without setting cachedList, so a later call starts a fresh
                // load.
                synchronized(loadLock) {
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    videoListLiveData.value = emptyList()
                }
            }
        }
        return videoListLiveData
    }

    /**
     * isLoading is left alone, so a load still running will store its result as the cache when it
     * finishes.
     */
    fun clearCache() {
        synchronized(loadLock) {
            cachedList = null
        }
    }

    private suspend fun onload(context: Context): ArrayList<SelectedDataModel> = withContext(Dispatchers.IO) {
        // 500 only pre-sizes the list, and more rows simply grow it.
        val videoList = ArrayList<SelectedDataModel>(500)
        var cursor: Cursor? = null
        
        try {
            val projection = arrayOf(
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media.MIME_TYPE
            )

            // Rows come newest first by DATE_ADDED. A null cursor skips the loop and returns an
            // empty list, which is then cached.
            cursor = context.contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                "${MediaStore.Video.Media.DATE_ADDED} DESC"
            )

            cursor?.let { c: Cursor ->
                if (c.moveToFirst()) {
                    val idCol = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val pathCol = c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    // TITLE is optional and gives -1 when absent. The other columns throw, and the
                    // outer catch then rethrows so that nothing is cached.
                    val nameCol = c.getColumnIndex(MediaStore.Video.Media.TITLE)
                    val sizeCol = c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)

                    do {
                        // A failure on one row is logged and only that row is skipped, so one bad
                        // row does not empty the whole list.
                        try {
                            val path = c.getString(pathCol) ?: ""
                            val id = c.getLong(idCol)
                            // The URI is built from the row's _ID, so id 42 gives the external
                            // video content URI with "/42" appended.
                            val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
                            val name = if (nameCol >= 0) c.getString(nameCol) ?: "" else ""
                            val size = c.getLong(sizeCol)

                            val model = SelectedDataModel(
                                id.toString(),
                                uri,
                                name,
                                size,
                                false,
                                path
                            ).apply {
                                type = "video"
                            }
                            videoList.add(model)
                        } catch (e: Exception) {
                            Log.w("VideoFilesViewModel", "Error processing video item", e)
                        }
                    } while (c.moveToNext())
                }
            }
        } catch (e: Exception) {
            Log.e("VideoFilesViewModel", "Error querying videos", e)
            throw e
        } finally {
            // Closing here releases the cursor both on success and when the query or a column
            // lookup throws.
            cursor?.close()
        }
        videoList
    }
}
