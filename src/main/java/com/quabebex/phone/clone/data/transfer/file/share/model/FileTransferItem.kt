/*
 * Immutable file entry pairing a local path with a size; payloadId, mimeType and fileType default
 * to null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

data class FileTransferItem(
    val id: Long,
    val path: String,
    val name: String,
    val size: Long,
    val payloadId: Long? = null,
    val mimeType: String? = null,
    val fileType: String? = null
)
