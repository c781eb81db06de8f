package com.quabebex.phone.clone.data.transfer.file.share.service

import android.content.Context
import com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase

/**
 * The component binds no DAO, so this reads it from the app's Room database singleton.
 */
object DatTransferHistroyModelDaoProviderEntryPoint {
    fun getDatTransferHistroyModelDao(context: Context): DatTransferHistroyModelDao =
        QuabeBexDatabase.getInstance(context).localHistoryDao()
}
