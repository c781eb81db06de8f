/*
 * Callbacks signalling that a banner ad loaded or failed to load.
 */
package com.quabebex.phone.clone.data.transfer.file.share.ads

interface AdmobBannerAdListener {
    fun onAdLoaded()
    fun onAdFailed()
}
