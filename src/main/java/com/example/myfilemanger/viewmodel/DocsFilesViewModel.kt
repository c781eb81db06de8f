/*
 * Loads the scanned documents into a LiveData list for the UI. Each call to getDocsListLiveData
 * starts a new background scan and returns the same shared LiveData right away, and the scan posts
 * its mapped list into that LiveData when it finishes.
 */
package com.example.myfilemanger.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.myfilemanger.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.scanDocs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The document list of this package's FileDocsFragment, from the same scan as the app's docs tab.
 */
class DocsFilesViewModel : ViewModel() {

    private val docsListLiveData = MutableLiveData<List<SelectedDataModel>>()

    fun getDocsListLiveData(context: Context): MutableLiveData<List<SelectedDataModel>> {
        // Only the application context goes into the coroutine, so a passed Activity is not kept
        // alive while the scan runs.
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs on an IO thread. Every observer of the shared
            // LiveData receives each new result, including results from repeated calls.
            docsListLiveData.postValue(
                scanDocs(appContext).map {
                    SelectedDataModel(it.id, it.uri, it.fileName, it.size, false, it.path)
                }
            )
        }
        // Returned before the scan ends, so observers see the previous list, or nothing on the
        // first call, until the posted list arrives.
        return docsListLiveData
    }
}
