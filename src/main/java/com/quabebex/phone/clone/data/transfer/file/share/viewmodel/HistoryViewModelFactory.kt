/*
 * Builds a HistoryViewModel around a history DAO and casts it unchecked to the requested type; the
 * default DAO is read from DashboardActivity.localhistroy once, when the factory is constructed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quabebex.phone.clone.data.transfer.file.share.activitites.DashboardActivity
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao

/**
 * Without an argument it uses the DAO that DashboardActivity.getDatabase stored.
 */
class HistoryViewModelFactory(
    private val dao: DatTransferHistroyModelDao? = DashboardActivity.localhistroy
) : ViewModelProvider.Factory {
    /**
     * A null DAO fails only here, at create time, with IllegalStateException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        HistoryViewModel(dao ?: throw IllegalStateException("History DAO not initialised")) as T
}
