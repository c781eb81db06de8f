/*
 * Loads the music list once per ViewModel and shares it through one MutableLiveData.
 * getMusicListLiveData checks the cache under loadLock; otherwise it starts a single coroutine
 * that runs loadMusicFiles on the IO dispatcher, stores the result and publishes it. Calls made
 * while that load runs just get the same LiveData back. clearCache drops the cached list so that a
 * later call can load again.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MusicFileViewModel : ViewModel() {
    private val musicListLiveData = MutableLiveData<List<SelectedDataModel>>()

    // Cached result to prevent reloading and rebuilding
    @Volatile
    private var cachedList: List<SelectedDataModel>? = null

    @Volatile
    private var isLoading = false
    private val loadLock = Any()

    fun getMusicListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        // Quick check - if data is cached, return immediately
        synchronized(loadLock) {
            val cached = cachedList
            if (cached != null) {
                musicListLiveData.postValue(cached)
                return musicListLiveData
            }

            if (isLoading) {
                // Already loading in background
                return musicListLiveData
            }

            // Set while still holding the lock, so two first calls made at the same time cannot
            // both launch a load.
            isLoading = true
        }

        // Load in background
        viewModelScope.launch {
           onload(context).let { list->
               synchronized(loadLock) {
                   // Double-check after async completion
                   if (cachedList == null) {
                       cachedList = list
                       musicListLiveData.postValue(list)
                   }
                   // Reset whether or not the result was cached, so later calls are no longer
                   // treated as in-flight.
                   isLoading = false
               }
               // Publish on the main thread
               if (list.isNotEmpty()) {
                   // setValue may only run on the main thread, hence the switch to
                   // Dispatchers.Main.
                   withContext(Dispatchers.Main) {
                       musicListLiveData.value = list
                   }
               } else {
                   withContext(Dispatchers.Main) {
                       musicListLiveData.value = emptyList()
                   }
               }
           }
        }

        return musicListLiveData
    }

    // Clear cache if needed
    fun clearCache() {
        synchronized(loadLock) {
            cachedList = null
        }
    }
    /**
     * Moves loadMusicFiles onto Dispatchers.IO so the viewModelScope coroutine, which starts on
     * the main dispatcher, is not blocked by it.
     */
    private suspend fun onload(context: Context): List<SelectedDataModel> =
        withContext(Dispatchers.IO) { loadMusicFiles(context) }
}
