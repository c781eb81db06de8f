/*
 * Holds two process-wide selection lists and formats byte counts and percentages. The lists are
 * synchronized wrappers shared by every caller. Single calls are locked, but iteration needs a
 * synchronized block on the list itself.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedPhoneCloneDataModel
import java.util.Collections
import kotlin.math.log10
import kotlin.math.pow

object Utils {

    private val _selecteddata = Collections.synchronizedList(
        mutableListOf<SelectedDataModel>()
    )
    val selecteddata: MutableList<SelectedDataModel> get() = _selecteddata

    private val _selectedDataForPhoneClone = Collections.synchronizedList(
        mutableListOf<SelectedPhoneCloneDataModel>()
    )
    val selectedDataForPhoneClone: MutableList<SelectedPhoneCloneDataModel>
        get() = _selectedDataForPhoneClone


    var TAG = "Daaaaa"


    @JvmName("toFileSizeOf")
    fun toFileSize(size: Long): String = size.toFileSize()

    fun Long.toFileSize(): String {
        if (this <= 0) return "0 B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // Base-1024 exponent that picks the unit. For example, 1536 gives about 1.06, truncated to
        // 1, so the result is 1536/1024, shown as "1.5 KB" in the default locale's number format.
        val digitGroups = (log10(this.toDouble()) / log10(1024.0)).toInt()
        return String.format(
            "%.1f %s",
            this / 1024.0.pow(digitGroups.toDouble()),
            units[digitGroups]
        )
    }

    fun getPercentage(value: Double, total: Double): Double {
        // A total of zero gives Infinity, or NaN when the value is also zero.
        return (value / total) * 100
    }
}
