/*
 * Loads one native ad at a time into a shared LiveData that screens observe, and posts to a
 * separate LiveData when a load fails. loadNativeAds checks the global ad switch, then whether the
 * user is subscribed, whether ads may be requested, whether a load is already running and whether
 * an ad is already held. Only if all of these pass does it build an AdLoader, using the unit that
 * getAdId picks from the intro flag. The success, failure and exception paths each clear
 * isAdLoading, so a later call can try again.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.quabebex.phone.clone.data.transfer.file.share.utils.AdInitializer
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants

object NativeAds{

    var mNativeMutable = MutableLiveData<NativeAd?>(null)
    var mFullScreenNativeMutable = MutableLiveData<NativeAd?>(null)
    /** Posted when a load ends without an ad; MainActivity then hides the screen's loader and ad frame. */
    val mNativeFailed = MutableLiveData<Unit>()
    /**
     * Set just before a request starts; while it is true, further loadNativeAds calls make no new
     * request.
     */
    var isAdLoading = false
   var isIntroNative=false


    fun trackNativeAdShow() {
        // Intentionally a no-op
    }



    /**
     * Load native ad with specific ad unit ID
     */
    fun loadNativeAds(context: Context, isIntro: Boolean? = false) {

        if (!Constants.shouldLoadAds) {
            return
        }
       // A null isIntro counts as false, so the home unit is used.
       isIntroNative= isIntro==true

        val canRequest = AdInitializer.canRequestAds(context)

        // While an ad is still held in mNativeMutable, calls do nothing, so the value must be set
        // back to null before a fresh ad can be loaded.
        if (!PurchaseConstants.isSubscribed() && !isAdLoading && mNativeMutable.value==null &&  canRequest == true) {
            try {
              isAdLoading=true


                val currentAdId = getAdId( )

            val adLoaderBuilder = AdLoader.Builder(context, currentAdId)
            adLoaderBuilder.forNativeAd { ad ->
                try {
                    isAdLoading = false
                    ad.setOnPaidEventListener { adValue ->
                        try {
                            val valueMicros = adValue.valueMicros
                            val currencyCode = adValue.currencyCode
                        } catch (e: Exception) {
                            Log.e("NativeAds", "Error in native ad paid event listener", e)
                        }
                    }
                    // postValue hands the ad to observers on the main thread, so they receive it
                    // after this callback returns.
                    mNativeMutable.postValue(ad)


                } catch (e: Exception) {
                    Log.e("NativeAds", "Error in forNativeAd callback", e)
                    isAdLoading = false
                }
            }.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // Clearing the flag here lets the next loadNativeAds call retry.
                    isAdLoading = false
                    mNativeFailed.postValue(Unit)

                }
            }).build().loadAd(AdRequest.Builder().build())
            } catch (e: Exception) {
                Log.e("NativeAds", "Fatal error starting native ad load", e)
                isAdLoading = false

            }
        }
    }



    private fun getAdId(): String {

        // Reads the flag that loadNativeAds sets just before it calls this method.
        return if (isIntroNative) {
            Constants.NATIVE_INTRO_ID
        }else{
            Constants.NATIVE_HOME_ID
        }

    }

}
