/*
 * Supplies a fresh ContactsViewModel for any requested class, cast unchecked to the caller's type.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ContactsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ContactsViewModel() as T
}
