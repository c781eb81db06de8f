/*
 * Room data-access interface over transfer_history_table, whose HistoryModel rows are split into
 * sent and received by the isSent flag. Reads come either as LiveData streams that re-emit when
 * the table changes or as one-shot suspend queries, and both insert methods overwrite on key
 * clashes.
 */
package com.quabebex.phone.clone.data.transfer.file.share.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel

@Dao
interface DatTransferHistroyModelDao {
    @Query("SELECT * FROM transfer_history_table")
    fun getAll(): LiveData<List<HistoryModel>>

    /**
     * Returns only received rows (isSent = 0) strictly newer than sinceTimestamp, newest first; a
     * row stamped exactly at sinceTimestamp is excluded.
     */
    @Query(
        "SELECT * FROM transfer_history_table WHERE isSent = 0 AND timestamp > :sinceTimestamp ORDER BY timestamp DESC"
    )
    suspend fun getRecentReceivedFiles(sinceTimestamp: Long): List<HistoryModel>


    @Query("SELECT * FROM transfer_history_table WHERE isSent = :isSent")
    fun getByType(isSent: Boolean): LiveData<List<HistoryModel>>
    /**
     * REPLACE overwrites any existing row with the same primary key instead of throwing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(histories: Array<HistoryModel>)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(recent: HistoryModel)

    @Delete
    suspend fun delete(history: HistoryModel)

    @Query("DELETE FROM transfer_history_table")
    suspend fun deleteAll()

    /**
     * Exact string match on contactPrivateSeenPath; returns null when no received row matches.
     */
    @Query("SELECT * FROM transfer_history_table WHERE isSent = 0 AND contactPrivateSeenPath = '.vcf' ORDER BY timestamp DESC LIMIT 1")
    suspend fun getLatestVCFFile(): HistoryModel?
}
