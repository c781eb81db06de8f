/*
 * Loads a document list through scanDocs on the IO dispatcher and publishes it in a LiveData, with
 * the same cached-list check and single-load guard under loadLock as the app list loader.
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

class DocsFilesViewModel : ViewModel() {

    private val docsListLiveData = MutableLiveData<List<SelectedDataModel>>()

    @Volatile
    private var cachedList: List<SelectedDataModel>? = null

    @Volatile
    private var isLoading = false

    private val loadLock = Any()

    /**
     * Returns the same LiveData instance on every call, before any load finishes, so the caller
     * observes it; the list arrives later, or arrives empty if the load throws.
     */
    fun getDocsListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        synchronized(loadLock) {
            val cached = cachedList
            if (cached != null) {
                docsListLiveData.postValue(cached)
                return docsListLiveData
            }

            // A call during a running load only gets the shared LiveData and starts no new load.
            if (isLoading) {
                return docsListLiveData
            }

            isLoading = true
        }

        viewModelScope.launch {
            try {
                val list = onload(context)

                synchronized(loadLock) {
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    docsListLiveData.value = list
                }
            } catch (e: Exception) {
                synchronized(loadLock) {
                    isLoading = false
                }
                withContext(Dispatchers.Main) {
                    docsListLiveData.value = emptyList()
                }
            }
        }

        return docsListLiveData
    }

    /**
     * Clear the cache
     */
    fun clearCache() {
        // Clears only the cached list; the LiveData keeps its last value.
        synchronized(loadLock) {
            cachedList = null
        }
    }

    /**
     * Moves scanDocs off the main thread; anything it throws reaches the catch in
     * getDocsListLiveData.
     */
    private suspend fun onload(context: Context): List<SelectedDataModel> =
        withContext(Dispatchers.IO) {
            scanDocs(context)
        }
}
