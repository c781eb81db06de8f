/*
 * Room entity that is stored as one row of transfer_history_table and keyed by the string id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * timestamp defaults to epoch milliseconds at construction, so each new instance gets its own
 * value unless one is passed in.
 */
@Entity(tableName = "transfer_history_table")
data class HistoryModel(
    @PrimaryKey val id: String,
    val uri: String,
    val name: String?,
    val date: String?,
    val size: String?,
    val type: String?,
    val issent: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val mimeType: String = "",
    val contactPrivateSeenPath: String = ""
)
