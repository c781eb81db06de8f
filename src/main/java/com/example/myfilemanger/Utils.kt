/*
 * Holds the app-wide selection list and helpers that format byte counts and compute percentages.
 */
package com.example.myfilemanger

import com.example.myfilemanger.model.SelectedDataModel
import kotlin.math.log10
import kotlin.math.pow

object Utils {
    var TAG = "Daaaaa"


    var selecteddata=ArrayList<SelectedDataModel>()

    @JvmName("toFileSizeOf")
    fun toFileSize(size: Long): String = size.toFileSize()

    fun Long.toFileSize(): String {
        if (this <= 0) return "0 B"

        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // digitGroups is the floor of log base 1024. For example, 1536 gives 1, so the result is
        // "1.5 KB".
        val digitGroups = (log10(this.toDouble()) / log10(1024.0)).toInt()

        val size = this / 1024.0.pow(digitGroups.toDouble())

        return String.format("%.1f %s", size, units[digitGroups])
    }

    fun getPercentage(value: Double, total: Double): Double {
        return (value / total) * 100
    }
}
