/*
 * Mutable counters of load and show attempts and their outcomes for one ad type and unit, plus the
 * latest attempt times.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

data class AdCallData(
    val adType: String,
    val adUnitId: String,
    var loadCalls: Int = 0,
    var showCalls: Int = 0,
    var loadSuccessCount: Int = 0,
    var loadFailedCount: Int = 0,
    var showSuccessCount: Int = 0,
    var showFailedCount: Int = 0,
    var lastLoadTime: Long = 0L,
    var lastShowTime: Long = 0L
)
