/*
 * Loads and shows AdMob interstitial ads through one process-wide holder, and reports each show
 * request's outcome to a caller-supplied callback as a status string ("failed", "success" or
 * "closed") on the main thread. preloadAd fills a one-ad cache in the background.
 * loadAndShowInterstitialAd either uses the cached ad or loads one behind a full-screen loading
 * dialog, then hands off to showLoadedAd. showLoadedAd attaches the full-screen callbacks, takes
 * the CustomAdManager display slot and shows the ad. All shared state (cached ad, in-flight flag,
 * current activity and callback, delivered flag, queued runnable) is guarded by one lock object,
 * and the callback state is cleared once a "closed" or "failed" status has been handled.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogAdLoadingBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.AdInitializer
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import java.lang.ref.WeakReference

object AdMobInterstitial {

    /**
     * Set when a load completes and reset to null when a show ends, fails or is abandoned, so a
     * later request after a show loads a fresh ad.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * True while a load is in flight; both load paths check and set it under the lock, so only one
     * load can run at a time.
     */
    @Volatile
    private var isRequested = false
    private val logTag = "AdMob_Interstitial"
    private var loadingDialog: Dialog? = null
    /**
     * Held weakly so the activity can be collected; safeInvokeCallback skips the callback when
     * this reference is empty or the activity is finishing or destroyed.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    private var currentCallback: ((String) -> Unit)? = null
    /**
     * Set by postCallbackOnce so repeated full-screen events deliver a single status; reset when a
     * new request starts and after a terminal status.
     */
    @Volatile
    private var callbackInvoked = false
    /**
     * Kept so a status still queued on mainHandler can be removed if a new request starts before
     * it runs.
     */
    private var pendingCallbackRunnable: Runnable? = null
    private val lock = Any()

    /**
     * Sets the flag under the lock before doing anything else, so two concurrent calls cannot both
     * start a load; the flag is rolled back when ads are disabled or not allowed.
     */
    fun preloadAd(context: Context, adUnitId: String) {
        synchronized(lock) {
            if (isRequested || interstitialAd != null) return
            isRequested = true
        }
        
        if (!Constants.shouldLoadAds || !AdInitializer.canRequestAds(context)) {
            synchronized(lock) {
                isRequested = false
            }
            return
        }
        
        val adRequest = AdRequest.Builder().build()
        
        // The callbacks here only update the cache; nothing is shown and no status is reported.
        InterstitialAd.load(context, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                synchronized(lock) {
                    interstitialAd = ad
                    isRequested = false
                }
                setPaidListener(ad)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                synchronized(lock) {
                    isRequested = false
                    interstitialAd = null
                }
            }
        })
    }

    /**
     * Picks one path: a cached ad is shown at once, disabled ads give "failed", another ad on
     * screen gives "success" with nothing shown, a running load gives "failed", and otherwise it
     * loads behind the dialog and then shows.
     */
    fun loadAndShowInterstitialAd(
        activity: Activity,
        adUnitId: String,
        goForward: (String) -> Unit
    ) {
        synchronized(lock) {
            // Without this, a status queued by an earlier request would be delivered to the
            // callback stored just below, because the queued runnable reads the callback when it
            // runs.
            clearPendingCallbacks()
            
            callbackInvoked = false
            currentActivityRef = WeakReference(activity)
            currentCallback = goForward
        }
        
        val loadedAd = synchronized(lock) { interstitialAd }
        if (loadedAd != null) {
            showLoadedAd(activity, adUnitId, goForward)
            return
        }

        if (!Constants.shouldLoadAds || !AdInitializer.canRequestAds(activity)) {
            safeInvokeCallback("failed")
            return
        }

        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            safeInvokeCallback("success")
            return
        }

        // Reached only on a cache miss, so a preload still in progress makes this request fail
        // instead of waiting for it.
        synchronized(lock) {
            if (isRequested) {
                safeInvokeCallback("failed")
                return
            }
            isRequested = true
        }

        showLoadingDialog(activity)
        val adRequest = AdRequest.Builder().build()
        
        InterstitialAd.load(activity, adUnitId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                synchronized(lock) {
                    interstitialAd = ad
                    isRequested = false
                }
                setPaidListener(ad)
                FirebaseEventsHelper.postAnalytic("int_loaded")
                // showLoadedAd rereads the ad from the cache set above rather than using the ad
                // parameter.
                showLoadedAd(activity, adUnitId, goForward)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
                synchronized(lock) {
                    isRequested = false
                    interstitialAd = null
                }
                FirebaseEventsHelper.postAnalytic("int_load_failed")
                dismissLoadingDialog()
                safeInvokeCallback("failed")
            }
        })
    }

    /**
     * Checks the activity before attaching callbacks and again after taking the display slot,
     * because it can finish in between; each early exit closes the dialog and reports "failed".
     */
    private fun showLoadedAd(
        activity: Activity,
        adUnitId: String,
        goForward: (String) -> Unit
    ) {
        val ad = synchronized(lock) { interstitialAd }

        if (activity.isFinishing || activity.isDestroyed) {
            Log.w(logTag, "Activity is finishing or destroyed, cannot show ad")
            synchronized(lock) {
                interstitialAd = null
            }
            dismissLoadingDialog()
            safeInvokeCallback("failed")
            return
        }

        if (ad == null) {
            dismissLoadingDialog()
            safeInvokeCallback("failed")
            return
        }

        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The display slot taken by tryAcquireAdDisplay is released here whether or not
                // the stored activity is still alive.
                CustomAdManager.releaseAdDisplay(AdType.INTER)
                
                Constants.lastAppOpenLoadAttempt = System.currentTimeMillis() 
                synchronized(lock) {
                    interstitialAd = null
                }
                
                // The next ad is preloaded with the stored activity, which may already be gone, in
                // which case no preload happens.
                val actToPreload = synchronized(lock) { currentActivityRef?.get() }
                if (actToPreload != null) {
                    preloadAd(actToPreload, adUnitId)
                }
                
                // "closed" goes through postCallbackOnce after a 300 ms delay, so a later failure
                // event cannot deliver a second status for this request.
                mainHandler.postDelayed({
                    postCallbackOnce("closed")
                }, 300)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                dismissLoadingDialog()
                
                CustomAdManager.releaseAdDisplay(AdType.INTER)
                
                synchronized(lock) {
                    interstitialAd = null
                }
                FirebaseEventsHelper.postAnalytic("int_show_failed")
                postCallbackOnce("failed")
            }

            override fun onAdShowedFullScreenContent() {
                val currentActivity = synchronized(lock) { currentActivityRef?.get() }
                if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                }
            }
        }

        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            Log.w(logTag, "Another ad is currently displaying, aborting interstitial show")
            synchronized(lock) {
                interstitialAd = null
            }
            dismissLoadingDialog()
            safeInvokeCallback("failed")
            return
        }

        // The slot taken here is released in the dismissed and failed-to-show callbacks.
        val acquired = CustomAdManager.tryAcquireAdDisplay(AdType.INTER)
        if (!acquired) {
            Log.w(logTag, "Failed to acquire ad display lock, another ad may be showing")
            synchronized(lock) {
                interstitialAd = null
            }
            dismissLoadingDialog()
            safeInvokeCallback("failed")
            return
        }

        try {
            // Rechecked because the display slot was taken after the first check.
            if (activity.isFinishing || activity.isDestroyed) {
                Log.w(logTag, "Activity is finishing or destroyed, cannot show ad")
                synchronized(lock) {
                    interstitialAd = null
                }
                dismissLoadingDialog()
                safeInvokeCallback("failed")
                return
            }

            dismissLoadingDialog()
            // After this call the outcome arrives only through fullScreenContentCallback.
            ad.show(activity)
        } catch (e: Exception) {
            Log.e(logTag, "Error showing ad: ${e.message}", e)
            val currentActivity = synchronized(lock) { currentActivityRef?.get() }
            if (currentActivity != null && !currentActivity.isFinishing && !currentActivity.isDestroyed) {
                CustomAdManager.releaseAdDisplay(AdType.INTER)
            }
            synchronized(lock) {
                interstitialAd = null
            }
            dismissLoadingDialog()
            safeInvokeCallback("failed")
        }
    }

    // Posts the status to the callback at most once per show request.
    private fun postCallbackOnce(status: String) {
        // The check-and-set runs under the lock, so of two racing callers only the first posts;
        // the runnable is stored so clearPendingCallbacks can cancel it if a new request begins
        // first.
        var shouldPost = false
        synchronized(lock) {
            if (!callbackInvoked) {
                callbackInvoked = true
                shouldPost = true
            } else {
                Log.w(logTag, "Callback already invoked, ignoring duplicate call with status: $status")
            }
        }
        
        if (shouldPost) {
            clearPendingCallbacks()
            
            val runnable = Runnable { safeInvokeCallback(status) }
            synchronized(lock) {
                pendingCallbackRunnable = runnable
            }
            mainHandler.post(runnable)
        }
    }
    
    /**
     * Removes only the single stored runnable; the delayed "closed" post in
     * onAdDismissedFullScreenContent is not tracked and is not removed here.
     */
    private fun clearPendingCallbacks() {
        synchronized(lock) {
            pendingCallbackRunnable?.let {
                mainHandler.removeCallbacks(it)
                pendingCallbackRunnable = null
            }
        }
    }

    /**
     * Reads the activity and callback when the runnable runs, not when it is posted. "closed" and
     * "failed" reset all request state even when the callback is skipped; "success" leaves the
     * state in place. Example: a request whose activity is finishing gets "failed", the callback
     * is never called, and the state is cleared.
     */
    private fun safeInvokeCallback(status: String) {
        val invokeRunnable = Runnable {
            val activity = synchronized(lock) { currentActivityRef?.get() }
            val callback = synchronized(lock) { currentCallback }

            if (activity == null || activity.isFinishing || activity.isDestroyed || callback == null) {
                Log.w(logTag, "Cannot invoke callback - activity is null, finishing, or destroyed")
                synchronized(lock) {
                    if (status == "closed" || status == "failed") {
                        currentActivityRef = null
                        currentCallback = null
                        callbackInvoked = false
                        pendingCallbackRunnable = null
                    }
                }
                return@Runnable
            }

            // Exceptions from the caller's callback are logged and swallowed, so the state reset
            // below still runs.
            try {
                callback(status)
            } catch (e: Exception) {
                Log.e(logTag, "Error invoking ad callback: ${e.message}", e)
            }

            synchronized(lock) {
                if (status == "closed" || status == "failed") {
                    currentActivityRef = null
                    currentCallback = null
                    callbackInvoked = false
                    pendingCallbackRunnable = null
                }
            }
        }

        // Runs inline on the main thread and posts from any other thread, so the callback always
        // runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invokeRunnable.run()
        } else {
            mainHandler.post(invokeRunnable)
        }
    }

    /**
     * Replaces any existing dialog with a non-cancelable, transparent full-screen one; if
     * inflation fails, the error is logged and the load continues without a dialog.
     */
    private fun showLoadingDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        dismissLoadingDialog()

        try {
            val binding = DataBindingUtil.inflate<DialogAdLoadingBinding>(
                LayoutInflater.from(activity),
                R.layout.dialog_ad_loading,
                null,
                false
            )
            binding.piAdLoading.imageAssetsFolder = "images_ad/"

            Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(binding.root)
                window?.setLayout(MATCH_PARENT, MATCH_PARENT)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Stored before show() so dismissLoadingDialog can still find it if show() is
                // skipped for a finishing activity.
                loadingDialog = this
                if (!activity.isFinishing && !activity.isDestroyed) {
                    show()
                }
            }
        } catch (e: Exception) {
            Log.e(logTag, "Error showing loading dialog", e)
        }
    }

    /**
     * The field is cleared before dismissing, so the many exit paths that call this can repeat it
     * without effect.
     */
    private fun dismissLoadingDialog() {
        val dismissRunnable = Runnable {
            val dialog = loadingDialog
            loadingDialog = null
            dialog?.let {
                try {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                } catch (e: Exception) {
                    Log.e(logTag, "Error dismissing loading dialog", e)
                }
            }
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissRunnable.run()
        } else {
            mainHandler.post(dismissRunnable)
        }
    }

    /**
     * Only logs the reported revenue value; zero or negative micros are logged as a warning.
     */
    private fun setPaidListener(ad: InterstitialAd) {
        ad.setOnPaidEventListener { adValue ->
            val valueMicros = adValue.valueMicros
            if (valueMicros > 0) {
                val currency = adValue.currencyCode
                val precision = adValue.precisionType
                Log.d("TAG", "Paid event: valueMicros=$valueMicros, currency=$currency, precision=$precision")
            } else {
                Log.w("TAG", "Paid event received with no value (valueMicros=$valueMicros)")
            }
        }
    }
}
