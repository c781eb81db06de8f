/*
 * Builds a VideoFilesViewModel for whatever class is requested, so this factory must only be asked
 * for that type.
 */
package com.example.myfilemanger.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class VideoFilesViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = VideoFilesViewModel() as T
}
