/*
 * Decides whether to load and show a full-screen AdMob app-open ad, then hands control back to the
 * caller through one continuation callback. The class tracks the started or resumed activity
 * through lifecycle callbacks. fetchAd runs a chain of gates, then either shows a cached ad or
 * loads a new one behind a loading dialog with an 8-second timeout. showAdIfAvailable re-checks
 * the gates, takes the shared display lock from CustomAdManager and shows the ad. Every exit goes
 * through clearTimeout and safeCallbackExecution, and the hasMovedForward flag lets at most one
 * callback run per fetchAd call.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Window
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogAdLoadingBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.AdInitializer
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import java.lang.ref.WeakReference

/**
 * One instance registers itself for both activity and process lifecycle events, so it should be
 * created once with the Application.
 */
class AppOpenManagerResume(private val myApplication: Application) :
    Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

    /**
     * Loaded ad waiting to be shown; non-null means the next show attempt can skip loading, and it
     * is nulled after dismissal, failure or a blocked show.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Held weakly so a destroyed activity can still be garbage-collected; onActivityStarted,
     * onActivityResumed and setCurrentActivity overwrite it.
     */
    private var currentActivityRef: WeakReference<Activity>? = null
    /**
     * Set only once the SDK reports the ad on screen, and it makes showAdIfAvailable refuse a
     * second show.
     */
    private var isShowingAd = false
    /**
     * Reset at the start of each fetchAd and set by the first safeCallbackExecution that passes
     * its checks, so any later callback for the same fetch is dropped.
     */
    private var hasMovedForward = false
    private var loadingDialog: Dialog? = null
    private val timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Pending timeout task; kept so clearTimeout can remove it from timeoutHandler once the load
     * settles.
     */
    private var timeoutRunnable: Runnable? = null

    companion object {
        private const val LOG_TAG = "AppOpenResumeManager"
        /**
         * If neither load callback arrives within 8000 ms, the timeout runnable releases the
         * caller.
         */
        private const val AD_LOAD_TIMEOUT_MS = 8000L
    }

    init {
        // Activity callbacks keep currentActivityRef pointing at the activity most recently
        // started or resumed.
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    fun setCurrentActivity(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    fun fetchAd(onAdShown: () -> Unit, onAdFailed: (() -> Unit)? = null) {
        // Without this reset, a flag left true by a previous fetch would silently swallow every
        // callback of this call.
        hasMovedForward = false
        val triggerTime = System.currentTimeMillis()
        val currentActivity = currentActivityRef?.get()

        // 1) Skip if within 9s of the last attempt
        if (triggerTime - Constants.lastAppOpenLoadAttempt < 9000L) {
            safeCallbackExecution(onAdFailed ?: onAdShown)
            return
        }

        // 2) Ads gating
        if (PurchaseConstants.isSubscribed || currentActivity == null || !Constants.shouldLoadAds || currentActivity.isFinishing || currentActivity.isDestroyed || !AdInitializer.canRequestAds(currentActivity)
        ) {
            safeCallbackExecution(onAdShown)
            return
        }

        // 3) One full ad at a time
        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            Log.w(LOG_TAG, "Another ad is currently displaying, skipping fetch and calling success")
            safeCallbackExecution(onAdShown)
            return
        }

        // 4) Cool-down gate
        if (!CustomAdManager.shouldShowAfterResume()) {
            Log.w(LOG_TAG, "App open ads are blocked or in cool-down, skipping fetch")
            safeCallbackExecution(onAdFailed ?: onAdShown)
            return
        }

        // 5) Use cached if any
        if (isAdAvailable()) {
            showAdIfAvailable(onAdShown, onAdFailed)
            return
        }

        // 6) Prepare UI + timeout
        if (currentActivity.isFinishing || currentActivity.isDestroyed) {
            safeCallbackExecution(onAdShown)
            return
        }
        // The dialog stays up through the load and is dismissed either by clearTimeout or just
        // before show.
        showAdDialog(currentActivity)
        val request = AdRequest.Builder().build()

        // Local to this call and captured by both the timeout runnable and the load callback, so a
        // late onAdLoaded can tell that the caller was already released.
        var timedOut = false
        timeoutRunnable = Runnable {
            timedOut = true
            Log.w(LOG_TAG, "Ad load timeout occurred.")
            FirebaseEventsHelper.postAnalytic("app_open_resume_timeout")
            clearTimeout(onAdShown, onAdFailed)
        }
        // The timer starts before AppOpenAd.load, so even a load that never calls back ends within
        // AD_LOAD_TIMEOUT_MS.
        timeoutHandler.postDelayed(timeoutRunnable!!, AD_LOAD_TIMEOUT_MS)

        AppOpenAd.load(
            myApplication,
            getAppOpenId(),
            request,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load still stamps the attempt time, so another fetch within 9 s is
                    // skipped by step 1.
                    Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()
                    FirebaseEventsHelper.postAnalytic("app_open_resume_load_failed")
                    clearTimeout(onAdShown, onAdFailed)
                }

                override fun onAdLoaded(ad: AppOpenAd) {
                    val act = currentActivityRef?.get()
                    Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()
                    // A late ad is neither stored nor shown; the timeout already ran the callback
                    // and closed the dialog.
                    if (timedOut) {
                        Log.w(LOG_TAG, "Ad loaded after timeout, not showing")
                        return
                    }
                    if (act == null || act.isFinishing || act.isDestroyed) {
                        Log.w(LOG_TAG, "Activity is null or finishing during ad load, skipping")
                        clearTimeout(onAdShown, onAdFailed)
                        return
                    }
                    // Blocking is checked again because state may have changed during the
                    // asynchronous load.
                    if (CustomAdManager.isAppOpenBlocked()) {
                        Log.w(LOG_TAG, "App open ads are blocked, not showing loaded ad")
                        appOpenAd = null
                        clearTimeout(onAdShown, onAdFailed)
                        return
                    }
                    if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
                        Log.w(LOG_TAG, "Another ad is currently displaying, not showing app open")
                        appOpenAd = null
                        clearTimeout(onAdShown, onAdFailed)
                        return
                    }
                    FirebaseEventsHelper.postAnalytic("app_open_resume_loaded")
                    setPaidListener(ad)
                    appOpenAd = ad
                    // Only the timer is cancelled: no callback yet, and the dialog stays until
                    // showAdIfAvailable removes it right before show.
                    clearTimeout(
                        onAdShown,
                        onAdFailed,
                        triggerCallback = false,
                        shouldDismissDialog = false
                    )
                    showAdIfAvailable(onAdShown, onAdFailed)
                }
            })
    }

    /**
     * The paid listener only logs the revenue value; nothing is reported elsewhere.
     */
    private fun setPaidListener(ad: AppOpenAd) {
        ad.setOnPaidEventListener { adValue ->
            val valueMicros = adValue.valueMicros
            if (valueMicros > 0) {
                val currencyCode = adValue.currencyCode
                val precision = adValue.precisionType
                Log.d(
                    "TAG",
                    "Paid event: valueMicros=$valueMicros, currency=$currencyCode, precision=$precision"
                )
            } else {
                Log.w(
                    "TAG",
                    "Paid event received with no value (valueMicros=$valueMicros)"
                )
            }
        }
    }

    /**
     * Reached from fetchAd's cached-ad branch or after a fresh load; every early return still
     * releases the caller through clearTimeout.
     */
    fun showAdIfAvailable(onAdShown: () -> Unit, onAdFailed: (() -> Unit)? = null) {
        if (isShowingAd || !isAdAvailable()) {
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        if (!CustomAdManager.shouldShowAfterResume()) {
            Log.w(LOG_TAG, "App open ads are blocked or in cool-down, skipping show")
            clearTimeout(onAdShown, onAdFailed)
            appOpenAd = null
            return
        }

        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            Log.w(LOG_TAG, "Another ad is currently displaying, skipping app open")
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        val currentActivity = currentActivityRef?.get()
        if (currentActivity == null || currentActivity.isFinishing || currentActivity.isDestroyed) {
            Log.w(LOG_TAG, "Activity is null, finishing, or destroyed during ad show")
            clearTimeout(onAdShown, onAdFailed)
            return
        }
        // The callback is attached before the final gates, but it only matters once show is called
        // below.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                // The display lock taken by tryAcquireAdDisplay is released on every end state:
                // dismiss, show failure and exception.
                CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
                Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()
                isShowingAd = false
                appOpenAd = null
                // The continuation is delayed 300 ms after dismissal. clearTimeout only removes
                // timeoutRunnable, so this post is never cancelled.
                timeoutHandler.postDelayed({
                    safeCallbackExecution(onAdShown)
                }, 300)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
                FirebaseEventsHelper.postAnalytic("app_open_resume_display_failed")
                isShowingAd = false
                appOpenAd = null
                dismissDialog()
                clearTimeout(onAdShown, onAdFailed)
            }

            override fun onAdShowedFullScreenContent() {
                Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()
                isShowingAd = true
                FirebaseEventsHelper.postAnalytic("app_open_resume_displayed")
                // Calls the overload with no callback, which only cancels the timer and closes the
                // dialog; the caller continues after dismissal.
                clearTimeout()
            }
        }

        // Cool-down is checked again directly before taking the lock, so the state is as fresh as
        // possible.
        if (!CustomAdManager.shouldShowAfterResume()) {
            Log.w(LOG_TAG, "App open blocked or in cool-down, aborting show")
            appOpenAd = null
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        // A false result means another full-screen ad holds the lock; the cached ad is dropped
        // rather than kept for later.
        if (!CustomAdManager.tryAcquireAdDisplay(AdType.A_OPEN)) {
            Log.w(LOG_TAG, "Failed to acquire ad display lock, another ad may be showing")
            appOpenAd = null
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        try {
            // The loading dialog is removed first so it does not remain on top once the ad closes.
            dismissDialog()
            appOpenAd?.show(currentActivity)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error showing App Open Ad", e)
            CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
            isShowingAd = false
            appOpenAd = null
            dismissDialog()
            clearTimeout(onAdShown, onAdFailed)
        }
    }

    /**
     * Central exit path: cancels the timer, optionally closes the dialog, then runs onAdFailed if
     * present, otherwise onAdShown. A null onAdShown with no onAdFailed runs nothing.
     */
    private fun clearTimeout(
        onAdShown: (() -> Unit)?,
        onAdFailed: (() -> Unit)?,
        triggerCallback: Boolean = true,
        shouldDismissDialog: Boolean = true
    ) {
        timeoutRunnable?.let { timeoutHandler.removeCallbacks(it) }
        timeoutRunnable = null
        if (shouldDismissDialog) dismissDialog()
        if (triggerCallback) {
            if (onAdFailed != null) {
                safeCallbackExecution(onAdFailed)
            } else {
                onAdShown?.let { safeCallbackExecution(it) }
            }
        }
    }

    /**
     * Convenience form that treats its one callback as the success callback with no failure
     * alternative.
     */
    private fun clearTimeout(
        moveForward: (() -> Unit)? = null,
        triggerCallback: Boolean = true,
        shouldDismissDialog: Boolean = true
    ) {
        clearTimeout(moveForward, null, triggerCallback, shouldDismissDialog)
    }

    /**
     * Runs a callback at most once per fetch and only while the activity is alive. hasMovedForward
     * is set before the callback runs, so if the activity dies before a posted runnable executes,
     * the callback is lost until the next fetchAd.
     */
    private fun safeCallbackExecution(callback: () -> Unit) {
        try {
            val activity = currentActivityRef?.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed || hasMovedForward) {
                Log.w(
                    LOG_TAG,
                    "Skipping callback - activity is null, finishing, destroyed, or already moved forward"
                )
                return
            }
            hasMovedForward = true
            val runnable = Runnable {
                try {
                    val act = currentActivityRef?.get()
                    if (act != null && !act.isFinishing && !act.isDestroyed) {
                        callback()
                    } else {
                        Log.w(LOG_TAG, "Activity state changed before callback execution")
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error executing callback: ${e.message}", e)
                }
            }
            // On the main thread the callback runs at once; from other threads it is posted to the
            // main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run()
            } else {
                Handler(Looper.getMainLooper()).post(runnable)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error in callback execution: ${e.message}", e)
        }
    }

    private fun getAppOpenId(): String = Constants.APPOPEN_RESUME_ID

    /**
     * Availability means only that an ad object is held; its age is not checked.
     */
    private fun isAdAvailable(): Boolean = appOpenAd != null

    /**
     * Any earlier dialog is closed first so only one loading dialog exists. The dialog is
     * non-cancelable, full screen and transparent, and errors are only logged.
     */
    private fun showAdDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        dismissDialog()
        try {
            val binding: DialogAdLoadingBinding = DataBindingUtil.inflate(
                LayoutInflater.from(activity), R.layout.dialog_ad_loading, null, false
            )
            // Sets the asset folder that the loading view reads its images from.
            binding.piAdLoading.imageAssetsFolder = "images_ad/"
            loadingDialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(binding.root)
                window?.setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT
                )
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            if (!activity.isFinishing && !activity.isDestroyed) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error showing loading dialog", e)
        }
    }

    /**
     * Dialog dismissal must happen on the main thread, so calls from other threads are posted to
     * timeoutHandler, which runs on the main looper.
     */
    private fun dismissDialog() {
        val runnable = Runnable {
            loadingDialog?.let {
                if (it.isShowing) {
                    try {
                        it.dismiss()
                    } catch (e: Exception) {
                        Log.e(LOG_TAG, "Error dismissing loading dialog", e)
                    }
                }
            }
            loadingDialog = null
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            timeoutHandler.post(runnable)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    /**
     * Both started and resumed update the reference, so it is current even before onResume.
     * Destroyed activities are not cleared here; the weak reference and the isFinishing or
     * isDestroyed checks cover that.
     */
    override fun onActivityStarted(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
