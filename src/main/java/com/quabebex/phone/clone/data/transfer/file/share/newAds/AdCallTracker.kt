/*
 * Counts ad load and show attempts and their outcomes, keeping one mutable AdCallData per ad type
 * and unit id in a map that lives as long as the process. The call methods create the entry if
 * needed and stamp the time, while the success and failure methods only update an entry that
 * already exists, so they must come after the matching call. Every change posts a fresh sorted
 * list through LiveData.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import androidx.lifecycle.MutableLiveData

object AdCallTracker {

    private val adCallsMap = mutableMapOf<String, AdCallData>()
    val adCallsLiveData = MutableLiveData<List<AdCallData>>()

    /**
     * Example: type "banner" with unit "x1" gives the key "banner_x1".
     */
    private fun getKey(adType: String, adUnitId: String): String {
        return "${adType}_${adUnitId}"
    }

    fun trackLoadCall(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        val data = adCallsMap.getOrPut(key) {
            AdCallData(adType = adType, adUnitId = adUnitId)
        }
        data.loadCalls++
        data.lastLoadTime = System.currentTimeMillis()
        updateLiveData()
    }

    fun trackLoadSuccess(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        // If no trackLoadCall came first for this pair, there is no entry, and the outcome is
        // dropped without error.
        adCallsMap[key]?.let { data ->
            data.loadSuccessCount++
            updateLiveData()
        }
    }

    fun trackLoadFailed(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        adCallsMap[key]?.let { data ->
            data.loadFailedCount++
            updateLiveData()
        }
    }

    fun trackShowCall(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        val data = adCallsMap.getOrPut(key) {
            AdCallData(adType = adType, adUnitId = adUnitId)
        }
        data.showCalls++
        data.lastShowTime = System.currentTimeMillis()
        updateLiveData()
    }

    fun trackShowSuccess(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        adCallsMap[key]?.let { data ->
            data.showSuccessCount++
            updateLiveData()
        }
    }

    fun trackShowFailed(adType: String, adUnitId: String) {
        val key = getKey(adType, adUnitId)
        adCallsMap[key]?.let { data ->
            data.showFailedCount++
            updateLiveData()
        }
    }

    fun clearAllData() {
        adCallsMap.clear()
        updateLiveData()
    }

    fun getAllAdCalls(): List<AdCallData> {
        // Sorts by type only and the sort is stable, so entries with the same type keep the map's
        // insertion order.
        return adCallsMap.values.toList().sortedBy { it.adType }
    }

    private fun updateLiveData() {
        // postValue can be called from any thread, and observers receive the latest list on the
        // main thread.
        adCallsLiveData.postValue(getAllAdCalls())
    }
}
