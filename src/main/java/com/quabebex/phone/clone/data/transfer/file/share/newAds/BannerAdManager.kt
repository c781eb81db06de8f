package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.utils.AdInitializer
import com.quabebex.phone.clone.data.transfer.file.share.utils.ConsentManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants

/**
 * Tracks one container at a time: each loadBanner call rebinds adContainer, and hide, show and
 * destroy act on the latest one.
 */
class BannerAdManager(private val context: Context) {
    companion object {
        private const val TAG = "BannerAdManager"
        const val AD_BANNER_LOADED = "adBannerLoaded"
        const val AD_BANNER_LOAD_FAILED = "adBannerLoadFail"
        const val AD_BANNER_SHOWN = "adBannerShown"
        const val AD_BANNER_CLICKED = "adBannerClicked"
    }


    internal var bannerAd: AdView? = null
    private var collapsibleBannerAd: AdView? = null
    private var isCollapsible: Boolean = false
    private var adContainer: FrameLayout? = null
    private var pendingConsentRetry = false
    
    /** Re-entrancy guard: a nested call to loadBanner is posted to the container instead of recursing. */
    private var isInsideLoadBanner = false
    /** Last known callbacks, replayed by the consent retry. */
    private var lastOnAdLoaded: (() -> Unit)? = null
    private var lastOnAdFailed: (() -> Unit)? = null

    /**
     * Main function to load banner - handles both collapsible and simple banners.
     * 
     * @param container FrameLayout container for banner
     * @param isCollapsible true for collapsible banner, false for simple banner
     * @param forSplash true if splash screen, false if home/other screens
     * @param onAdLoaded Callback when ad loads successfully
     * @param onAdFailed Callback when ad fails to load
     */
    fun loadBanner(
        container: FrameLayout,
        isCollapsible: Boolean = false,
        forSplash: Boolean = false,
        onAdLoaded: (() -> Unit)? = null,
        onAdFailed: (() -> Unit)? = null
    ) {
        // ── Re-entrancy guard ────────────────────────────────────────────────────
        // If loadBanner is called while it's already executing, post to the
        // container handler to defer the call.
        if (isInsideLoadBanner) {
            // The posted call runs after this frame unwinds and the finally block has cleared the
            // flag, so it executes as a normal top-level load.
            container.post { loadBanner(container, isCollapsible, forSplash, onAdLoaded, onAdFailed) }
            return
        }
        isInsideLoadBanner = true
        try {
            this.adContainer = container
            this.isCollapsible = isCollapsible
            // Store callbacks so the consent-retry replay can restore them
            this.lastOnAdLoaded = onAdLoaded
            this.lastOnAdFailed = onAdFailed
        
            // Check for consent before initializing/loading ads
            if (!AdInitializer.canRequestAds(context)) {
                container.visibility = View.GONE
                Log.d(TAG,"Banner ad not loaded: consent not obtained or user subscribed")
                // Register retry — stored state will be replayed when consent arrives
                if (!pendingConsentRetry && !ConsentManager.isConsentGatheringComplete()) {
                    pendingConsentRetry = true
                    // Only the first caller registers a waiter. Later calls while waiting just
                    // overwrite adContainer and the stored callbacks, so the replay uses the
                    // latest container and callbacks. forSplash, however, stays the value captured
                    // by the registering call.
                    ConsentManager.waitForConsentReady {
                        pendingConsentRetry = false
                        // Read at consent time, not at registration. If destroy() has already
                        // nulled adContainer, layout is null and no load is replayed.
                        val layout = adContainer
                        val collapsible = this.isCollapsible
                        val loaded = lastOnAdLoaded
                        val failed = lastOnAdFailed
                        // Posted so the reload runs on the container's UI thread after the consent
                        // callback returns, rather than nested inside it.
                        layout?.post {
                            // Use stored callbacks so splash/home callers still get their callbacks
                            loadBanner(
                                container = layout,
                                isCollapsible = collapsible,
                                forSplash = forSplash,
                                onAdLoaded = loaded,
                                onAdFailed = failed
                            )
                        }
                    }
                }
                // No callback fires on this path. Callers waiting on onAdLoaded or onAdFailed hear
                // nothing until the consent replay loads.
                return
            }

            // Empty id hides the container and returns without calling onAdFailed.
            if (Constants.BANNER_ID.isEmpty()) {
                Log.e(TAG, "Banner ad not loaded: BANNER_ID is empty")
                container.visibility = View.GONE
                return
            }

            // Show container
            container.visibility = View.VISIBLE

            // The placeholder is looked up in the container's parent, not in the container itself.
            val parentView = container.parent as? View
            val placeholder = parentView?.findViewById<TextView>(R.id.banner_ad_loaded)
            placeholder?.visibility = View.VISIBLE

            // Keep the existing ad view if it is already attached to this container
            val alreadyLoaded = if (isCollapsible) {
                // Identity check on the parent: an ad view now attached to a different container
                // does not count and is rebuilt.
                collapsibleBannerAd?.parent == container
            } else {
                bannerAd?.parent == container
            }
            if (alreadyLoaded) {
                placeholder?.visibility = View.GONE
                container.visibility = View.VISIBLE
                return
            }

            // Clean up previous instances
            bannerAd?.let { (it.parent as? ViewGroup)?.removeView(it) }
            collapsibleBannerAd?.let { (it.parent as? ViewGroup)?.removeView(it) }
            bannerAd?.destroy()
            collapsibleBannerAd?.destroy()
            bannerAd = null
            collapsibleBannerAd = null
        
            if (isCollapsible) {
                loadCollapsibleBanner(container, placeholder, onAdLoaded, onAdFailed)
            } else {
                loadSimpleBanner(container, placeholder, onAdLoaded, onAdFailed)
            }
        } finally {
            // Runs on every early return too, so a rejected or failed call never leaves the guard
            // stuck on.
            isInsideLoadBanner = false
        }
    }
    
    /**
     * Load simple adaptive banner
     */
    private fun loadSimpleBanner(
        container: FrameLayout,
        placeholder: TextView?,
        onAdLoaded: (() -> Unit)? = null,
        onAdFailed: (() -> Unit)? = null
    ) {
        try {
            val displayMetrics = context.resources.displayMetrics
            // Width in dp, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392 below.
            val screenWidthDp = displayMetrics.widthPixels.toFloat() / displayMetrics.density

            // The adaptive size needs an Activity; any other context gets the fixed 320x50 BANNER
            // size.
            val adSize = if (context is Activity) {
                AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, screenWidthDp.toInt())
            } else {
                AdSize.BANNER
            }

            bannerAd = AdView(context).apply {
                adUnitId = getBannerAdId()
                setAdSize(adSize)
                // Remove any padding/margins from the ad view itself
                setPadding(0, 0, 0, 0)
                // These params are replaced by the FrameLayout params passed to addView below.
                layoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    setMargins(0, 0, 0, 0)
                }

                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        // Remove "ad loaded" placeholder text
                        placeholder?.visibility = View.GONE
                        container.visibility = View.VISIBLE
                        // Force ad view to fill container width
                        bannerAd?.post {
                            bannerAd?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                            bannerAd?.requestLayout()
                        }
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_LOADED)
                        onAdLoaded?.invoke()
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // Hide container on failure
                        container.visibility = View.GONE
                        // Taken out, so the next loadBanner loads a new one instead of showing this empty view
                        container.removeView(this@apply)
                        placeholder?.visibility = View.GONE
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_LOAD_FAILED)
                        onAdFailed?.invoke()
                    }

                    override fun onAdOpened() {
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_SHOWN)
                    }

                    override fun onAdClicked() {
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_CLICKED)
                    }
                }
            }

            // Add ad view to container
            // Use MATCH_PARENT width, WRAP_CONTENT height, and top gravity
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
                setMargins(0, 0, 0, 0)
            }
            container.addView(bannerAd, params)

            // Force the ad view to fill container width
            bannerAd?.post {
                bannerAd?.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                bannerAd?.requestLayout()
            }

            // Listener and container attachment are set up before loadAd, so no load callback can
            // arrive before the view is in place.
            bannerAd?.loadAd(AdRequest.Builder().build())

        } catch (e: Exception) {
            Log.e(TAG, "Error loading simple banner: ${e.message}", e)
            container.visibility = View.GONE
            placeholder?.visibility = View.GONE
            onAdFailed?.invoke()
        }
    }
    
    /**
     * Load collapsible anchored adaptive banner
     */
    private fun loadCollapsibleBanner(
        container: FrameLayout,
        placeholder: TextView?,
        onAdLoaded: (() -> Unit)? = null,
        onAdFailed: (() -> Unit)? = null
    ) {
        try {
            // Collapsible banners are only built with an Activity. Otherwise this reports failure
            // at once through onAdFailed.
            val activity = context as? Activity
            if (activity == null) {
                Log.e(TAG, "Context is not Activity, cannot load collapsible banner")
                container.visibility = View.GONE
                placeholder?.visibility = View.GONE
                onAdFailed?.invoke()
                return
            }
            
            val displayMetrics = activity.resources.displayMetrics
            val widthPixels = displayMetrics.widthPixels.toFloat()
            val density = displayMetrics.density
            val adWidth = (widthPixels / density).toInt()
            
            val adaptiveAdSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
            
            val adView = AdView(activity).apply {
                setAdSize(adaptiveAdSize)
                adUnitId = getBannerAdId()
                adListener = object : AdListener() {
                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        // Remove "ad loaded" placeholder text
                        placeholder?.visibility = View.GONE
                        container.visibility = View.VISIBLE
                        // this@apply binds to the AdView, so this logs the SDK's own isCollapsible
                        // flag for the served ad, not the manager's isCollapsible field.
                        Log.d(TAG, "Collapsible banner loaded. Is collapsible: ${this@apply.isCollapsible}")
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_LOADED)
                        onAdLoaded?.invoke()
                    }

                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        super.onAdFailedToLoad(adError)
                        container.visibility = View.GONE
                        container.removeView(this@apply)
                        placeholder?.visibility = View.GONE
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_LOAD_FAILED)
                        onAdFailed?.invoke()
                    }

                    override fun onAdOpened() {
                        super.onAdOpened()
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_SHOWN)
                    }

                    override fun onAdClicked() {
                        super.onAdClicked()
                        FirebaseEventsHelper.postAnalytic(AD_BANNER_CLICKED)
                    }
                }
            }

            // Create ad request with collapsible extras
            val adRequest = createCollapsibleBannerAdRequest()
            
            // Load the ad
            adView.loadAd(adRequest)
            // Assigned only after loadAd returns. If loadAd throws, the field keeps the null set
            // during cleanup.
            collapsibleBannerAd = adView

            container.addView(collapsibleBannerAd, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.TOP
            })
            
        } catch (e: Exception) {
            Log.e(TAG, "Error loading collapsible banner: ${e.message}", e)
            container.visibility = View.GONE
            placeholder?.visibility = View.GONE
            onAdFailed?.invoke()
        }
    }

    /**
     * Pause both simple and collapsible banner instances.
     */
    fun pause() {
        bannerAd?.pause()
        collapsibleBannerAd?.pause()
    }

    /**
     * Resume both simple and collapsible banner instances.
     */
    fun resume() {
        bannerAd?.resume()
        collapsibleBannerAd?.resume()
    }

    /**
     * Destroy banner and clean up resources.
     */
    fun destroy() {
        // Also nulls adContainer, which turns a pending consent replay into a no-op.
        bannerAd?.destroy()
        collapsibleBannerAd?.destroy()
        bannerAd = null
        collapsibleBannerAd = null
        adContainer?.removeAllViews()
        adContainer = null
    }

    /**
     * Hide the banner container and its placeholder.
     */
    fun hide() {
        adContainer?.visibility = View.GONE
        val placeholder = (adContainer?.parent as? View)?.findViewById<TextView>(R.id.banner_ad_loaded)
        placeholder?.visibility = View.GONE
    }

    /**
     * Show the banner container if an ad exists; hide it when subscribed, disabled or without a banner id.
     */
    fun show(forSplash: Boolean = false) {
        if (PurchaseConstants.isSubscribed()) {
            adContainer?.visibility = View.GONE
            return
        }

        val shouldLoad = if (forSplash) Constants.shouldLoadSplashBanner else Constants.SHOULD_LOAD_BANNER_HOME
        if (!shouldLoad || Constants.BANNER_ID.isEmpty()) {
            adContainer?.visibility = View.GONE
            return
        }

        // show() never starts a load. It only reveals a view that loadBanner already created, and
        // leaves the container as is when none exists.
        if ((bannerAd != null && bannerAd?.parent == adContainer) ||
            (collapsibleBannerAd != null && collapsibleBannerAd?.parent == adContainer)) {
            adContainer?.visibility = View.VISIBLE
        }
    }
    
    /**
     * Create ad request for collapsible banner with error handling
     */
    private fun createCollapsibleBannerAdRequest(): AdRequest {
        val extras = Bundle()
        // The "top" placement matches the Gravity.TOP used when the view is added to the
        // container.
        extras.putString("collapsible", "top")

        return try {
            AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                .build()
        } catch (e: NoClassDefFoundError) {
            // AdMobAdapter class not found - fallback to regular request
            Log.e(TAG, "AdMobAdapter class not found! ${e.message}")
            AdRequest.Builder().build()
        } catch (e: Exception) {
            // Other errors - return regular ad request as fallback
            Log.e(TAG, "Error creating collapsible request: ${e.message}")
            e.printStackTrace()
            AdRequest.Builder().build()
        }
    }
    
    /**
     * Get banner ad ID
     */
    private fun getBannerAdId(): String {
        return Constants.BANNER_ID
    }
}
