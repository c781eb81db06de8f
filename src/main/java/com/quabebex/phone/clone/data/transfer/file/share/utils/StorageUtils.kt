/*
 * Reads the data partition's block counts through StatFs to report total and used bytes, and turns
 * byte counts into short unit-suffixed text; the methods share no state.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.os.Environment
import android.os.StatFs

class StorageUtils {
    fun getTotalInternalMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        return totalBlocks * blockSize
    }

    fun usedMemorySize(): Long {
        val path = Environment.getDataDirectory()
        val stat = StatFs(path.path)
        val blockSize = stat.blockSizeLong
        val totalBlocks = stat.blockCountLong
        val freeBlocks = stat.availableBlocksLong
        // Blocks not available to apps include those reserved for the system, so they count as
        // used here.
        return (totalBlocks - freeBlocks) * blockSize
    }
    fun formatSize(bytes: Long): String {
        val units = arrayOf(" bytes", " KB", " MB", " GB", " TB")
        var floor = 0
        var size = bytes.toDouble()
        // Stops dividing at TB so floor stays a valid index into units; for example, 1536 gives
        // 1.5 and " KB".
        while (size >= 1024 && floor < units.size - 1) {
            size /= 1024
            floor++
        }
        var result = size.toString()
        // Truncates rather than rounds, so 1234567 bytes scales to 1205.63 and is kept as "1205.".
        if (result.length >= 5)
            result = result.substring(0, 5)
        result += units[floor]
        return result
    }
}
