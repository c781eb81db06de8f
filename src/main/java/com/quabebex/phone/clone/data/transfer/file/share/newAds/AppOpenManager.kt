/*
 * Loads a full-screen app-open ad from Google Mobile Ads and shows it over whichever activity last
 * started or resumed, then returns control to the caller through one of two callbacks. fetchAd
 * first checks subscription, the ads flag and consent. It then shows a blocking loading dialog,
 * arms an 8-second timeout and starts a load. A loaded ad goes to showAdIfAvailable, which takes a
 * shared display lock from CustomAdManager before calling show(). Every exit passes through
 * clearTimeout and safeCallbackExecution, which cancel the timeout, close the dialog and let at
 * most one callback run per fetchAd call, guarded by hasMovedForward.
 */
package com.quabebex.phone.clone.data.transfer.file.share.newAds

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.core.graphics.drawable.toDrawable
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
 * Holds the Application plus only a weak activity reference, so the manager does not keep any
 * activity alive.
 */
class AppOpenManager(private val myApplication: Application) : Application.ActivityLifecycleCallbacks,
    DefaultLifecycleObserver {

    /**
     * The single loaded ad; non-null is all isAdAvailable() checks. It is nulled after dismissal,
     * after a show failure, and when a loaded ad is discarded, so each ad is shown at most once.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Becomes true only in onAdShowedFullScreenContent and false again on dismissal or failure, so
     * it stays false between show() and the ad reporting that it is on screen.
     */
    private var isShowingAd = false
    /**
     * Holds the dialog from showAdDialog until dismissDialog closes it and sets this back to null.
     */
    private var loadingDialog: Dialog? = null

    /**
     * Replaced on every start and resume, so it tracks the latest visible activity. Each show and
     * callback path re-reads it and gives up when it is cleared, finishing or destroyed.
     */
    private var currentActivityRef: WeakReference<Activity>? =
        null // Use weak reference for current activity

    /**
     * Bound to the main looper, so the load timeout, the 300 ms post-dismissal callback and any
     * posted dialog dismissals all run on the UI thread.
     */
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * Kept so that a new fetchAd or clearTimeout can remove the pending timeout before it fires.
     */
    private var timeoutRunnable: Runnable? = null
    /**
     * One-shot guard. It is reset at the start of each fetchAd and set by safeCallbackExecution
     * before the first callback, after which later callbacks, including a late timeout, are
     * skipped.
     */
    private var hasMovedForward = false
    


    /**
     * Tracking starts only when the constructor runs; activities started earlier are unknown until
     * they resume again or setCurrentActivity is called.
     */
    init {
        myApplication.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    // --- Activity Lifecycle Callbacks ---
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // onActivityStarted handles setting currentActivityRef
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivityRef = WeakReference(activity) // Update weak reference
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivityRef = WeakReference(activity) // Update weak reference
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
    }

    /**
     * Lets a caller seed the activity reference directly, for example when the manager is created
     * after an activity has already resumed.
     */
    fun setCurrentActivity(activity: Activity) {
        currentActivityRef = WeakReference(activity)
    }

    // --- App Open Ad Loading ---

    fun fetchAd(onAdShown: () -> Unit, onAdFailed: (() -> Unit)? = null) {
        // Reset before any early return so that the previous cycle's guard cannot block this
        // call's callback. Every early exit below calls onAdShown, not onAdFailed, so the caller
        // carries on as if the ad had finished.
        hasMovedForward = false
        val activity = currentActivityRef?.get()

        if (PurchaseConstants.isSubscribed() || activity == null || !Constants.shouldLoadAds || activity.isFinishing || activity.isDestroyed) {
            safeCallbackExecution(onAdShown)
            return
        }

        if (!AdInitializer.canRequestAds(activity)) {
            Log.d(LOG_TAG, "Cannot request ads yet (consent not ready or other restriction)")
            safeCallbackExecution(onAdShown)
            return
        }

        // An ad kept from an earlier load is shown at once, with no loading dialog and no timeout.
        if (isAdAvailable()) {
            showAdIfAvailable(onAdShown, onAdFailed)
            return
        }

        if (CustomAdManager.isAnyAdCurrentlyDisplaying() || isShowingAd) {
            Log.w(LOG_TAG, "Another ad is currently displaying, skipping fetch")
            safeCallbackExecution(onAdShown)
            return
        }

        showAdDialog(activity)

        timeoutRunnable?.let { timeoutHandler.removeCallbacks(it) }

        // Posted at t=0, this fires at 8000 ms unless a load result calls clearTimeout first (say
        // at 3000 ms), which removes it. If it fires after a callback already ran, it returns at
        // once because hasMovedForward is true.
        val runnable = Runnable {
            if (hasMovedForward) return@Runnable
            Log.w(LOG_TAG, "App Open Ad load timeout occurred.")
            FirebaseEventsHelper.postAnalytic("app_open_timeout")
            clearTimeout(onAdShown, onAdFailed)
        }
        timeoutRunnable = runnable


        timeoutHandler.postDelayed(runnable, AD_LOAD_TIMEOUT_MS)


        val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()

                val currentAct = currentActivityRef?.get()
                // An ad that arrives after the timeout, or after the activity went away, is
                // dropped; a callback is attempted only if nothing has moved forward yet.
                if (currentAct == null || currentAct.isFinishing || currentAct.isDestroyed || hasMovedForward) {
                    Log.w(LOG_TAG, "Activity state changed or already moved forward, discarding ad")
                    appOpenAd = null
                    clearTimeout(onAdShown, onAdFailed, shouldTriggerCallback = !hasMovedForward)
                    return
                }

                FirebaseEventsHelper.postAnalytic("app_open_loaded")
                setPaidListener(ad)
                appOpenAd = ad
                // Only the timeout is cancelled here. The dialog stays up and no callback fires,
                // because showAdIfAvailable closes the dialog right before show() and the ad's
                // events drive the callbacks.
                clearTimeout(onAdShown, onAdFailed, shouldTriggerCallback = false, shouldDismissDialog = false)
                showAdIfAvailable(onAdShown, onAdFailed)
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()
                FirebaseEventsHelper.postAnalytic("ao_load_failed")
                clearTimeout(onAdShown, onAdFailed)
            }
        }

        // An exception thrown by the load call itself is handled the same way as a failed load.
        try {
            val request = AdRequest.Builder().build()
            AppOpenAd.load(
                myApplication,
                getAppOpenId(),
                request,
                loadCallback
            )
        } catch (exception: Exception) {
            Log.e(LOG_TAG, "Exception loading App Open Ad", exception)
            clearTimeout(onAdShown, onAdFailed)
        }
    }

    // Paid Event Listener Setup
    private fun setPaidListener(ad: AppOpenAd) {
        // Only logs the reported value; amounts of zero or less are logged as warnings, and
        // exceptions are caught so the listener cannot disrupt showing.
        try {
            ad.setOnPaidEventListener { adValue ->
                try {
                    val micros = adValue.valueMicros
                    if (micros > 0L) {
                        val iso = adValue.currencyCode
                        Log.d("TAG", "Paid event: valueMicros=$micros, currency=$iso, precision=${adValue.precisionType}")
                    } else {
                        Log.w("TAG", "Paid event received with no value (valueMicros=$micros)")
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error in paid event listener", e)
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error setting paid event listener", e)
        }
    }

    // --- App Open Ad Showing ---

    fun showAdIfAvailable(onAdShown: () -> Unit, onAdFailed: (() -> Unit)? = null) {
        // Each rejection goes through clearTimeout, so the dialog closes and onAdFailed runs if
        // given, otherwise onAdShown.
        if (isShowingAd || !isAdAvailable()) {
            clearTimeout(onAdShown,onAdFailed)
            return
        }



        // Skip if another ad is already showing
        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            Log.w(LOG_TAG, "Another ad is currently displaying, skipping app open")
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        val activity = currentActivityRef?.get()
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            Log.w(LOG_TAG, "Activity is null, finishing, or destroyed during ad show")
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        // Installed before the lock is taken; these events then release the lock and clear
        // appOpenAd.
        appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                try {
                    Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()

                    isShowingAd = true
                    FirebaseEventsHelper.postAnalytic("app_open_displayed")
                    // With no callbacks passed, this only removes the timeout and closes the
                    // dialog.
                    clearTimeout(null) // Cancel timeout now that ad is shown
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error in onAdShowedFullScreenContent", e)
                    CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
                    clearTimeout(null)
                }
            }

            override fun onAdDismissedFullScreenContent() {
                try {
                    CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
                    Constants.lastAppOpenLoadAttempt = System.currentTimeMillis()

                    isShowingAd = false
                    appOpenAd = null

                    // onAdShown runs 300 ms after dismissal on the main looper. appOpenAd is
                    // already null, so the next fetchAd starts a fresh load.
                    timeoutHandler.postDelayed({
                        safeCallbackExecution(onAdShown)
                    }, 300)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error in onAdDismissedFullScreenContent", e)
                    isShowingAd = false
                    appOpenAd = null
                    safeCallbackExecution(onAdShown)
                }
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                try {
                    CustomAdManager.releaseAdDisplay(AdType.A_OPEN)

                    FirebaseEventsHelper.postAnalytic("ao_display_failed")
                    isShowingAd = false
                    appOpenAd = null
                    dismissDialog()
                    clearTimeout(onAdShown,onAdFailed)
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error in onAdFailedToShowFullScreenContent", e)
                    CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
                    isShowingAd = false
                    appOpenAd = null
                    clearTimeout(onAdShown,onAdFailed)
                }
            }
        }

        // Checked again after the callback is set; a loaded ad rejected here is discarded rather
        // than kept.
        if (CustomAdManager.isAnyAdCurrentlyDisplaying()) {
            Log.w(LOG_TAG, "Another ad displaying, aborting show")
            appOpenAd = null
            clearTimeout(onAdShown, onAdFailed)
            return
        }


        // Acquire ad display lock
        if (!CustomAdManager.tryAcquireAdDisplay(AdType.A_OPEN)) {
            Log.w(LOG_TAG, "Failed to acquire ad display lock, another ad may be showing")
            appOpenAd = null
            clearTimeout(onAdShown, onAdFailed)
            return
        }

        try {
            // The loading dialog is closed just before the ad goes full screen.
            dismissDialog()
            appOpenAd?.show(activity)
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error showing App Open Ad", e)
            CustomAdManager.releaseAdDisplay(AdType.A_OPEN)
            isShowingAd = false
            appOpenAd = null
            FirebaseEventsHelper.postAnalytic("ao_display_failed")
            dismissDialog()
            clearTimeout(onAdShown, onAdFailed)
        }
    }

    /**
     * Shared exit for load and show outcomes. It runs at most one callback and prefers onAdFailed
     * when both are given: a failing fetchAd(a, b) runs only b, while a failing fetchAd(a) runs a.
     */
    private fun clearTimeout(
        moveForward: (() -> Unit)? = null,
        onAdFailed: (() -> Unit)? = null,
        shouldTriggerCallback: Boolean = true,
        shouldDismissDialog: Boolean = true
    ) {
        timeoutRunnable?.let { timeoutHandler.removeCallbacks(it) }
        timeoutRunnable = null

        if (shouldDismissDialog) {
            dismissDialog()
        }

        if (shouldTriggerCallback) {
            when {
                onAdFailed != null -> safeCallbackExecution(onAdFailed)
                moveForward != null -> safeCallbackExecution(moveForward)
            }
        }
    }

    // Runs the callback once, on the main thread, while the current activity is still usable

    private fun safeCallbackExecution(callback: () -> Unit) {
        // The flag is set before the callback runs, even when it is posted. A callback later
        // dropped because the activity finished still counts as the one allowed call.
        try {
            val activity = currentActivityRef?.get()
            if (activity == null || activity.isFinishing || activity.isDestroyed || hasMovedForward) {
                Log.w(LOG_TAG, "Skipping callback execution - activity is null, finishing, destroyed, or already moved forward")
                return
            }

            hasMovedForward = true

            val executeCallback = Runnable {
                try {
                    val currentAct = currentActivityRef?.get()
                    if (currentAct != null && !currentAct.isFinishing && !currentAct.isDestroyed) {
                        callback()
                    } else {
                        Log.w(LOG_TAG, "Activity state changed before callback execution")
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error executing callback: ${e.message}", e)
                }
            }

            // On the main thread the callback runs inline, before this method returns; from any
            // other thread it is posted to the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                executeCallback.run()
            } else {
                Handler(Looper.getMainLooper()).post(executeCallback)
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error executing callback: ${e.message}", e)
        }
    }


    // --- Helpers ---
    private fun getAppOpenId(): String = Constants.AO_ID

    /**
     * Availability only means a loaded ad is held; its age is not checked.
     */
    private fun isAdAvailable(): Boolean = appOpenAd != null

    /**
     * Any earlier dialog is closed first, so at most one is referenced. This one cannot be
     * cancelled by the user, fills the window over a transparent background, and is shown only if
     * the activity is still alive after inflation.
     */
    private fun showAdDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        dismissDialog()
        try {
            val binding: DialogAdLoadingBinding = DataBindingUtil.inflate(
                LayoutInflater.from(activity),
                R.layout.dialog_ad_loading,
                null,
                false
            )
            binding.piAdLoading.setImageAssetsFolder("images_ad/")
            val dialog = Dialog(activity).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(binding.root)
                window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                window?.setBackgroundDrawable(Color.TRANSPARENT.toDrawable())
            }
            loadingDialog = dialog
            if (!activity.isFinishing && !activity.isDestroyed) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "Error showing loading dialog", e)
        }
    }

    /**
     * Can be called from any thread, or when no dialog exists. The field is cleared even if
     * dismiss() throws.
     */
    private fun dismissDialog() {
        val dismissRunnable = Runnable {
            loadingDialog?.let { dialog ->
                try {
                    if (dialog.isShowing) {
                        dialog.dismiss()
                    }
                } catch (e: Exception) {
                    Log.e(LOG_TAG, "Error dismissing loading dialog", e)
                }
            }
            loadingDialog = null
        }
        
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismissRunnable.run()
        } else {
            timeoutHandler.post(dismissRunnable)
        }
    }
    

    // --- Constants ---
    companion object {
        private const val LOG_TAG = "AppOpenManager"
        /**
         * How long fetchAd waits for a load result before giving up, in milliseconds.
         */
        private const val AD_LOAD_TIMEOUT_MS = 8000L
    }
}
