/*
 * Sums up one file group: its count, its size as preformatted text, a Float progress and an icon
 * resource id.
 */
package com.quabebex.phone.clone.data.transfer.file.share.model

data class FileCategory(
    val name: String,
    val fileCount: Int,
    val size: String,
    val progress: Float,
    val iconResId: Int
)
