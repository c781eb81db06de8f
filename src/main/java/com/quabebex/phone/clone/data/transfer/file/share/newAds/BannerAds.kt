/*
 * Keeps two long-lived banner ad views, a plain one and a collapsible one, in one shared object,
 * so a loaded view can be attached again to a new container. Each load method builds its view on
 * the first call, stores the caller's callback and requests an ad. Each listener sets the matching
 * loaded flag, runs the stored callback and then hooks a paid-event listener that reports each
 * impression with a positive value to SolarEngine. The show methods read those flags and, when an
 * ad is loaded, detach the view from any earlier parent, add it to the given container and hide
 * the placeholder text. A show call before onAdLoaded only logs, or also reveals the placeholder,
 * so loading must come first.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.reyun.solar.engine.SolarEngineManager
import com.reyun.solar.engine.infos.SEAdImpEventModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone

/**
 * As a Kotlin object, its state lasts for the whole process, so each view keeps the context from
 * its first load call and the flags carry over between screens.
 */
object BannerAds {
    private var adView: AdView? = null
    private var collapsibleAdView: AdView? = null
    /**
     * Set true by onAdLoaded and false by onAdFailedToLoad; a new load call does not reset it, so
     * an ad loaded earlier still counts as ready while a reload is pending.
     */
    private var isAdLoaded = false
    private var isCollapsibleAdLoaded = false
    /**
     * Only the latest callback is kept: a second load call before the ad arrives drops the first
     * caller's callback, and the stored one runs again on each later onAdLoaded.
     */
    private var bannerLoadedCallback: (() -> Unit)? = null
    private var collapsibleLoadedCallback: (() -> Unit)? = null

    // Getter to check if collapsible ad is loaded
    val isCollapsibleBannerLoaded: Boolean
        get() = isCollapsibleAdLoaded && collapsibleAdView != null

    fun isBannerAdLoaded(): Boolean {
        return isAdLoaded && adView != null
    }

    fun loadBannerAd(context: Context, onAdLoaded: () -> Unit) {
        // The view is built only on the first call and keeps that call's context; later calls
        // reuse it, replace the callback and request a new ad.
        bannerLoadedCallback = onAdLoaded
        if (adView == null) {
            adView = AdView(context).apply {
                // Dynamic sizing based on device width - adapts to different screen sizes
                val displayMetrics = context.resources.displayMetrics
                // Pixels are divided by density to get the dp width the adaptive size call
                // expects; for example 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
                val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
                // The SDK picks the banner height for that width in the current orientation, so
                // the size is fixed for the life of this view.
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)

                adUnitId = bannerId
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        isAdLoaded = true
                        bannerLoadedCallback?.invoke()
                        // The paid listener is set again on each successful load, so the view
                        // holds one listener whose code reads the view's current response info at
                        // the moment a paid event arrives.
                        adView?.setOnPaidEventListener { adValue ->
                            val valueMicros = adValue.valueMicros
                            // Events with zero or negative value are only logged, so no impression
                            // without revenue is sent to the tracker.
                            if (valueMicros > 0) {
                                val currency = adValue.currencyCode
                                val precision = adValue.precisionType
                                // The unit ID is read from the view, so the reported ID is the
                                // bannerId value in effect when the view was built.
                                val adUnitId = adView!!.adUnitId
                                // When no adapter response info is present, the network name and
                                // source ID are sent as null.
                                val loadedInfo = adView?.responseInfo?.loadedAdapterResponseInfo
                                val adNetworkName = loadedInfo?.adSourceName
                                val adNetworkAppId = loadedInfo?.adSourceId

                                val model = SEAdImpEventModel().apply {
                                    adNetworkPlatform = adNetworkName
                                    mediationPlatform = "admob"
                                    adType = 5
                                    adNetworkAppID = adNetworkAppId
                                    adNetworkADID = adUnitId
                                    // ecpm is valueMicros / 1000 with its fraction kept, so 2,500
                                    // micros gives 2.5 and 400 gives 0.4.
                                    ecpm = valueMicros / 1000.0
                                    currencyType = currency
                                    isRenderSuccess = true
                                }

                                SolarEngineManager.getInstance().trackAdImpression(model)
                                Log.d(
                                    "TAG", "Paid event: valueMicros=$valueMicros, currency=$currency, precision=$precision"
                                )
                            } else {
                                Log.w(
                                    "TAG", "Paid event received with no value (valueMicros=$valueMicros)"
                                )
                            }
                        }
                        Log.d("BannerAds", "Banner Ad loaded")
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        // Only the flag is cleared; the view is kept, so the next load call reuses
                        // it and requests a new ad.
                        isAdLoaded = false
                        Log.e("BannerAds", "Failed to load banner ad: ${error.message}")
                    }

                    override fun onAdOpened() {
                        Log.d("BannerAds", "Banner Ad opened")
                    }

                    override fun onAdClicked() {
                        Log.d("BannerAds", "Banner Ad clicked")
                    }

                    override fun onAdClosed() {
                        Log.d("BannerAds", "Banner Ad closed")
                    }
                }
            }
        }
        // Runs on every call, including when a view is already loaded, so each call asks for a
        // fresh ad in the same view.
        adView?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Creates AdRequest for collapsible banner
     */
    private fun createCollapsibleBannerAdRequest(): AdRequest {
        // This network extra asks for the collapsible banner format with its anchor at the top of
        // the ad.
        val extras = Bundle().apply {
            putString("collapsible", "top")
        }
        // If attaching the extras throws, a plain request is returned, so loading still goes ahead
        // but without the collapsible extra.
        return try {
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } catch (e: NoClassDefFoundError) {
            // Fallback to simple request if AdMobAdapter not available
            AdRequest.Builder().build()
        } catch (e: Exception) {
            // Fallback to simple request
            AdRequest.Builder().build()
        }
    }

    /**
     * Loads collapsible banner ad
     * The request always asks for the "top" collapsible position.
     * 
     * @param context Activity context
     * @param collapsiblePosition Position name, only logged
     * @param onAdLoaded Callback when ad is successfully loaded
     */
    fun loadCollapsibleBannerAd(
        context: Context, 
        collapsiblePosition: String = "top", 
        onAdLoaded: () -> Unit
    ) {
        Log.d("BannerAds", "loadCollapsibleBannerAd called with position: $collapsiblePosition")
        collapsibleLoadedCallback = onAdLoaded
        // Both branches send the same collapsible request; they differ only in that an exception
        // on the first load is caught without logging while one on a reload is logged.
        if (collapsibleAdView == null) {
            collapsibleAdView = AdView(context).apply {
                // Uses the same ad unit ID as the plain banner, read from Constants directly
                // rather than through bannerId.
                adUnitId = Constants.BANNER_ID
                // Dynamic sizing based on device width - adapts to different screen sizes
                val displayMetrics = context.resources.displayMetrics
                val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
                adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        isCollapsibleAdLoaded = true
                        Log.d("BannerAds", "Collapsible Banner Ad loaded successfully")
                        
                        // Check which ad source delivered the ad
                        val responseInfo = collapsibleAdView?.responseInfo
                        // Missing response info falls back to the string Unknown, so the checks
                        // below never see null.
                        val adSource = responseInfo?.loadedAdapterResponseInfo?.adSourceName ?: "Unknown"
                        val mediationAdapter = responseInfo?.mediationAdapterClassName ?: "Unknown"
                        Log.d("BannerAds", "=== Ad Loaded Info ===")
                        Log.d("BannerAds", "Ad Source: $adSource")
                        Log.d("BannerAds", "Response ID: ${responseInfo?.responseId}")
                        Log.d("BannerAds", "Mediation Adapter: $mediationAdapter")
                        
                        // Check if it's Google demand or third-party mediation
                        val isGoogleDemand = adSource.equals("AdMob", ignoreCase = true) ||
                                           adSource.equals("Google", ignoreCase = true) ||
                                           adSource.contains("Reservation", ignoreCase = true) ||
                                           mediationAdapter.contains("admob", ignoreCase = true)
                        
                        // The result only chooses which log lines are written; the loaded flag,
                        // the callback and the paid listener are handled the same either way.
                        if (isGoogleDemand) {
                            Log.d("BannerAds", "Ad is from Google (source: $adSource) - collapsible feature should work")
                            Log.d("BannerAds", "Collapsible parameter was passed: collapsible=top")
                        } else {
                            Log.w("BannerAds", "WARNING: Ad is from $adSource (third-party mediation), not Google. Collapsible feature won't work!")
                            Log.w("BannerAds", "Collapsible banners only work with Google demand ads, not third-party mediation.")
                        }
                        
                        // Runs after the diagnostic logs and before the paid listener is attached,
                        // for any ad source.
                        collapsibleLoadedCallback?.invoke()
                        // Same reporting as the plain banner, but reading this view's unit ID and
                        // response info.
                        collapsibleAdView?.setOnPaidEventListener { adValue ->
                            val valueMicros = adValue.valueMicros
                            if (valueMicros > 0) {
                                val currency = adValue.currencyCode
                                val precision = adValue.precisionType
                                val adUnitId = collapsibleAdView!!.adUnitId
                                val loadedInfo = collapsibleAdView?.responseInfo?.loadedAdapterResponseInfo
                                val adNetworkName = loadedInfo?.adSourceName
                                val adNetworkAppId = loadedInfo?.adSourceId

                                val model = SEAdImpEventModel().apply {
                                    adNetworkPlatform = adNetworkName
                                    mediationPlatform = "admob"
                                    adType = 5
                                    adNetworkAppID = adNetworkAppId
                                    adNetworkADID = adUnitId
                                    ecpm = valueMicros / 1000.0
                                    currencyType = currency
                                    isRenderSuccess = true
                                }

                                SolarEngineManager.getInstance().trackAdImpression(model)
                                Log.d(
                                    "TAG", "Paid event: valueMicros=$valueMicros, currency=$currency, precision=$precision"
                                )
                            } else {
                                Log.w(
                                    "TAG", "Paid event received with no value (valueMicros=$valueMicros)"
                                )
                            }
                        }
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        // The view and the stored callback are kept, so a later load call reuses
                        // both the view and the listener built here.
                        isCollapsibleAdLoaded = false
                        Log.e("BannerAds", "Failed to load collapsible banner ad: ${error.message}, code: ${error.code}")
                    }

                    override fun onAdOpened() {
                        Log.d("BannerAds", "Collapsible Banner Ad opened")
                    }

                    override fun onAdClicked() {
                        Log.d("BannerAds", "Collapsible Banner Ad clicked")
                    }

                    override fun onAdClosed() {
                        Log.d("BannerAds", "Collapsible Banner Ad closed")
                    }
                }
            }
            // Load with collapsible parameter
            try {
                collapsibleAdView?.loadAd(createCollapsibleBannerAdRequest())
            } catch (e: Exception) {
            }
        } else {
            // If ad view already exists, reload with the collapsible request
            Log.d("BannerAds", "AdView already exists, reloading with collapsible request")
            try {
                collapsibleAdView?.loadAd(createCollapsibleBannerAdRequest())
            } catch (e: Exception) {
                Log.e("BannerAds", "Exception reloading collapsible banner: ${e.message}")
            }
        }
    }

    /**
     * Computed on every read, so it returns the current Constants value each time.
     */
    private val bannerId: String
        get() = Constants.BANNER_ID

    /**
     * Unlike the FrameLayout version, this keeps any existing children in the container and leaves
     * the placeholder untouched when no ad is ready.
     */
    fun showBannerAd(container: ConstraintLayout, adLoaded: TextView) {
        val currentAdView = adView
        if (isAdLoaded && currentAdView != null) {
            // Remove parent if already attached
            if (currentAdView.parent != null) {
                (currentAdView.parent as? ViewGroup)?.removeView(currentAdView)
            }
            // Wrap-content size with all four edges constrained to the parent centers the banner
            // in the container.
            val params = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            }
            container.addView(currentAdView, params)
            adLoaded.gone()
        } else {
            Log.d("BannerAds", "Banner ad not ready yet")
        }
    }
    
    /**
     * The view fills the container's width and takes the banner's own height, and the placeholder
     * is revealed when no ad is ready.
     */
    fun showBannerAdInFrameLayout(container: FrameLayout, adLoaded: TextView) {
        val currentAdView = adView
        if (isAdLoaded && currentAdView != null) {
            // Remove parent if already attached
            if (currentAdView.parent != null) {
                (currentAdView.parent as? ViewGroup)?.removeView(currentAdView)
            }
            // Clear container first
            container.removeAllViews()
            
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // No margins
                setMargins(0, 0, 0, 0)
            }
            // Make sure ad view is visible and has no extra spacing
            adView?.visibility = View.VISIBLE
            adView?.setPadding(0, 0, 0, 0)
            container.addView(currentAdView, params)
            adLoaded.gone()
        } else {
            Log.d("BannerAds", "Banner ad not ready yet")
            // Shows the placeholder again even if an earlier successful call hid it.
            adLoaded.visibility = View.VISIBLE
        }
    }
    
    /**
     * Shows collapsible banner ad in FrameLayout
     * IMPORTANT: Once an ad is loaded, don't reload/recreate it - this triggers expand/collapse!
     */
    fun showCollapsibleBannerAd(container: FrameLayout, adLoaded: TextView) {
        // Leaves the ad untouched when it already sits in this container, and otherwise moves it
        // in as the container's only child.
        Log.d("BannerAds", "showCollapsibleBannerAd called - isLoaded: $isCollapsibleAdLoaded, adView: ${collapsibleAdView != null}")
        if (isCollapsibleAdLoaded && collapsibleAdView != null) {
            // Check if ad is already in the container - if so, DO NOT touch it to prevent expand/collapse
            val alreadyInContainer = collapsibleAdView!!.parent == container
            
            if (alreadyInContainer) {
                // Ad is already properly set up - leave it completely alone to prevent expand/collapse
                // Only ensure it's visible, but don't recreate or remove it
                Log.d("BannerAds", "Collapsible banner already in container - keeping as is to prevent expand/collapse")
                // Only visibility is set here; the view stays attached and no new ad is requested.
                collapsibleAdView?.visibility = View.VISIBLE
                adLoaded.gone()
                return
            }
            
            // Only detach if it's attached to a DIFFERENT parent
            // DO NOT detach if it's already in our container - that triggers expand/collapse!
            if (collapsibleAdView?.parent != null && collapsibleAdView?.parent != container) {
                (collapsibleAdView?.parent as? ViewGroup)?.removeView(collapsibleAdView)
            }
            
            // Only set up if not already in container
            if (!alreadyInContainer) {
                // Clear container only if ad is not already in it
                container.removeAllViews()
                
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // No gravity keeps the ad at the container's default top-start position inside
                    // the full-width frame.
                    gravity = Gravity.NO_GRAVITY
                }
                
                // Make sure ad view is visible
                collapsibleAdView?.visibility = View.VISIBLE
                
                // Add to container only if not already there
                container.addView(collapsibleAdView, params)
            }
            
            // Hidden only after the ad has been added, so the placeholder is never hidden while
            // the container is still empty.
            adLoaded.gone()
        } else {
            Log.w("BannerAds", "Collapsible banner ad not ready yet - isLoaded: $isCollapsibleAdLoaded, adView: ${collapsibleAdView != null}")
            // Shows the placeholder while the ad is missing, including after a failed load that
            // cleared the flag.
            adLoaded.visibility = View.VISIBLE
        }
    }
}
