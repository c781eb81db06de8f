/*
 * Builds a PhotosViewModel for whatever class is requested, so this factory must only be asked for
 * that type.
 */
package com.example.myfilemanger.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class PhotosViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PhotosViewModel() as T
}
