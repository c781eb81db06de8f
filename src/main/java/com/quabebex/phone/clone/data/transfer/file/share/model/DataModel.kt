/*
 * Links a Nearby Connections payload to its name, path and size, and only progress can change,
 * starting at 0.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

import com.google.android.gms.nearby.connection.Payload

data class DataModel(
    val dataId: Long,
    val name: String,
    var progress: Int = 0,
    val totalBytes: Long,
    val path: String,
    val payload: Payload
)
