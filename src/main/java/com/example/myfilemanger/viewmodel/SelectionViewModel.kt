/*
 * Shares the most recently chosen SelectedDataModel with every observer of selectedItem.
 */
package com.example.myfilemanger.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.example.myfilemanger.model.SelectedDataModel

class SelectionViewModel : ViewModel() {
    private val _selectedItem = MutableLiveData<SelectedDataModel>()
    val selectedItem: LiveData<SelectedDataModel> get() = _selectedItem

    fun selectItem(item: SelectedDataModel) {
        // Uses setValue, so it must be called on the main thread; active observers are notified at
        // once.
        _selectedItem.value = item
    }
}
