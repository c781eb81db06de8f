/*
 * Forwards history reads to the DAO and hands back the LiveData from its getAll unchanged, for
 * HistoryViewModel to expose.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import androidx.lifecycle.LiveData
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel

class MyhistoryRepository(private val myDao: DatTransferHistroyModelDao) {
    fun getAllData(): LiveData<List<HistoryModel>> = myDao.getAll()
}
