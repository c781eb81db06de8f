package com.quabebex.phone.clone.data.transfer.file.share.model

/**
 * timestamp is the creation time in milliseconds; copy() keeps the original value.
 */
data class HistoryModel(
    val id: String,
    val uri: String,
    val name: String?,
    val date: String?,
    val size: String?,
    val type: String?,
    val issent: Boolean,
    val timestamp: Long = System.currentTimeMillis(),
    val mimeType: String = ""
)
