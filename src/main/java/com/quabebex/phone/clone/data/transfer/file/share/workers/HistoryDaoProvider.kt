/*
 * Returns the transfer history DAO from the database instance. If getting it throws, it logs the
 * error and returns null, so callers must handle a missing DAO.
 */
package com.quabebex.phone.clone.data.transfer.file.share.workers

private class HistoryDaoProvider(private val context: android.content.Context) : () -> com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao? {
    override fun invoke(): com.quabebex.phone.clone.data.transfer.file.share.db.DatTransferHistroyModelDao? {
        return try {
            com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase.getInstance(context).localHistoryDao()
        } catch (e: Exception) {
            android.util.Log.e("SendFileWorker", "Failed to get history DAO", e)
            null
        }
    }
}
