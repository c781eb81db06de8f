/*
 * Immutable value describing one transferred file, keyed by payloadId; the optional type and index
 * fields default to null.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

data class FileMetadata(
    val payloadId: Long,
    val name: String,
    val size: Long,
    val mimeType: String? = null,
    val fileType: String? = null,
    val totalFiles: Int? = null,
    val fileIndex: Int? = null
)
