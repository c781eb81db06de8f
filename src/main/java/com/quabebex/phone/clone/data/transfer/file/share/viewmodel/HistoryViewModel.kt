/*
 * Exposes the transfer history list as LiveData by building a MyhistoryRepository over the given
 * DAO and reading its getAllData result once, at construction.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel

class HistoryViewModel(private val dao: DatTransferHistroyModelDao) : ViewModel() {
    private val myRepository = MyhistoryRepository(dao)
    val myLiveData: LiveData<List<HistoryModel>> = myRepository.getAllData()
}
