/*
 * Sets up the application process: it installs a default uncaught-exception handler that swallows
 * two recognised library crash shapes on non-main threads, creates the billing objects, starts
 * Firebase and Remote Config, then applies theme and language. Remote Config values are copied
 * into static fields on Constants by getConfigValues, which can run several times: after defaults
 * load, after the first fetch, and after each real-time update. Each pass posts
 * onConfigValuesApplied to the main thread and, when ads are enabled, schedules one ads SDK
 * initialization guarded by two atomic flags, which then preloads the home interstitial.
 * WorkManager also gets its worker factory from this class.
 */
package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.work.Configuration
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.utils.Billing
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.LanguageManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.ThemeManager
import com.quabebex.phone.clone.data.transfer.file.share.workers.TransferWorkerFactory
import dagger.hilt.android.HiltAndroidApp
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The Hilt annotation makes this the application-level dependency root, and Configuration.Provider
 * lets WorkManager pull its configuration from here.
 */
@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    // BillingHelper for managing in-app purchases and subscriptions
    lateinit var billingHelper: BillingHelper

    /**
     * Invoked on the main thread after ad config values are read from Remote Config.
     */
    var onConfigValuesApplied: (() -> Unit)? = null

    /** Posts config callbacks and ads SDK initialization to the main thread. */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Set when an init run is posted; cleared by the runnable when ads are off at run time or when
     * initialize throws, so a later config pass can post again.
     */
    private val mobileAdsInitScheduled = AtomicBoolean(false)
    /**
     * Set just before MobileAds.initialize, so the SDK init call is made at most once per process
     * unless it throws.
     */
    private val mobileAdsInitializeOnce = AtomicBoolean(false)

    /**
     * Runs on the main thread after the delay and rechecks shouldLoadAds, because a config pass in
     * between may have turned ads off.
     */
    private val mobileAdsInitRunnable =
        Runnable {
            if (!Constants.shouldLoadAds) {
                mobileAdsInitScheduled.set(false)
                return@Runnable
            }
            if (!mobileAdsInitializeOnce.compareAndSet(false, true)) {
                return@Runnable
            }
            // Initialize the ads SDK, then preload the home interstitial.
            try {
                // The completion callback reads INT_HOME_ID at that moment, so it sees whatever
                // the latest config pass stored; an empty id skips preloading.
                MobileAds.initialize(this@App) {
                    if (Constants.INT_HOME_ID.isNotEmpty()) {
                        AdMobInterstitial.preloadAd(this@App, Constants.INT_HOME_ID)
                    }
                }
            } catch (e: Exception) {
                // Clearing both flags lets the next getConfigValues pass attempt the whole
                // initialization again.
                mobileAdsInitializeOnce.set(false)
                mobileAdsInitScheduled.set(false)
                Log.e("App", "Error initializing AdMob SDK", e)
            }
        }

    /**
     * WorkManager builds its configuration from this property, so every worker it creates goes
     * through TransferWorkerFactory.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(TransferWorkerFactory())
            .build()

    override fun onCreate() {
        super.onCreate()

        // Stop known third-party crash paths before SDK init.
        installKnownLibraryCrashGuards()

        // Shared BillingHelper instance, and Billing for PremiumActivity's plans and prices.
        billingHelper = BillingHelper.getInstance(this)
        // The returned object is not kept; the constructor is called only for its effects.
        Billing(this)

        // Initialize Firebase & Remote Config
        FirebaseApp.initializeApp(this)
        // Must follow FirebaseApp.initializeApp, because Firebase.remoteConfig needs the default
        // app to exist.
        getRemoteConfig()

        // Initialize theme manager globally
        ThemeManager.initializeTheme(this)
        // Initialize language manager globally
        LanguageManager.initializeLanguage(this)
    }

    /**
     * Prevent hard crashes from specific SDK defects so app flow can continue.
     */
    private fun installKnownLibraryCrashGuards() {
        // Captured before replacement so throwables that are not suppressed can still be forwarded
        // to it.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        // Matched throwables from other threads are only logged and never reach the previous
        // handler; on the main thread the looper has already ended, so everything is passed on.
        // When no previous handler exists, unmatched ones are dropped as well.
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            when {
                thread === Looper.getMainLooper().thread ->
                    previousHandler?.uncaughtException(thread, throwable)
                isProxyBillingActivityPendingIntentCrash(throwable) -> {
                    Log.w(
                        "App",
                        "Suppressing known billing library crash (ProxyBillingActivity PendingIntent NPE): ${throwable.message}",
                        throwable
                    )
                }
                isNotificationHandlerActivityNpeCrash(throwable) -> {
                    Log.w(
                        "App",
                        "Suppressing known GMS ads crash (NotificationHandlerActivity NPE): ${throwable.message}",
                        throwable
                    )
                }
                else -> previousHandler?.uncaughtException(thread, throwable)
            }
        }
    }

    /**
     * Returns true for a RuntimeException mentioning ProxyBillingActivity that is
     * caused by an NPE mentioning PendingIntent or getIntentSender.
     */
    private fun isProxyBillingActivityPendingIntentCrash(throwable: Throwable): Boolean {
        // Example: a RuntimeException whose message names ProxyBillingActivity, caused by an NPE
        // mentioning PendingIntent.getIntentSender, returns true; the same outer exception with
        // only an IllegalStateException cause returns false.
        if (throwable !is RuntimeException) return false
        // A null message counts as empty, so it can never match.
        val message = throwable.message ?: ""
        if (!message.contains("ProxyBillingActivity", ignoreCase = true)) return false

        // Walks the whole cause chain, not just the direct cause, so an NPE nested several levels
        // deep still matches.
        var cause: Throwable? = throwable.cause
        while (cause != null) {
            if (cause is NullPointerException) {
                val causeMessage = cause.message ?: ""
                if (causeMessage.contains("PendingIntent", ignoreCase = true) ||
                    causeMessage.contains("getIntentSender", ignoreCase = true)
                ) {
                    return true
                }
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * Returns true for a RuntimeException mentioning NotificationHandlerActivity that is
     * caused by an NPE mentioning equals or String.
     */
    private fun isNotificationHandlerActivityNpeCrash(throwable: Throwable): Boolean {
        // Same shape as the billing check; matching is case-insensitive, so any NPE message
        // containing "string" anywhere qualifies.
        if (throwable !is RuntimeException) return false
        val message = throwable.message ?: ""
        if (!message.contains("NotificationHandlerActivity", ignoreCase = true)) return false

        var cause: Throwable? = throwable.cause
        while (cause != null) {
            if (cause is NullPointerException) {
                val causeMessage = cause.message ?: ""
                if (causeMessage.contains("equals", ignoreCase = true) ||
                    causeMessage.contains("String", ignoreCase = true)
                ) {
                    return true
                }
            }
            cause = cause.cause
        }
        return false
    }

    /**
     * getConfigValues is reached from four places: defaults loaded, first fetch finished (success
     * or failure), an update activated, and an update whose activation failed; these can complete
     * in any order.
     */
    private fun getRemoteConfig() {
        val remoteConfig = Firebase.remoteConfig
        val configSettings = remoteConfigSettings {
            // Fetches within 60 seconds of the last successful one are answered from the cache
            // instead of the server.
            minimumFetchIntervalInSeconds = 60
        }

        // Neither this task nor setDefaultsAsync is awaited before fetchAndActivate is started.
        remoteConfig.setConfigSettingsAsync(configSettings)

        // Applying values once the XML defaults are in place gives Constants usable values even if
        // the network fetch never succeeds.
        remoteConfig.setDefaultsAsync(R.xml.data_transfer_remote_config_defaults).addOnCompleteListener {
            getConfigValues()
        }

        // A successful result of true means newly fetched values were activated; false means the
        // active values did not change.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Log.d("RemoteConfig", "Initial fetch completed. Config updated: ${task.result}")
            } else {
                Log.e("RemoteConfig", "Initial fetch failed: ${task.exception?.message}")
            }
            getConfigValues()
        }

        remoteConfig.addOnConfigUpdateListener(object : ConfigUpdateListener {
            override fun onUpdate(configUpdate: ConfigUpdate) {
                Log.d("RemoteConfig", "Config update received from server. Activating...")

                // Update values stay pending until activate makes them visible to getString.
                remoteConfig.activate().addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        Log.d("RemoteConfig", "Config activated successfully. Refreshing values...")
                        getConfigValues()
                    } else {
                        Log.e("RemoteConfig", "Config activation failed: ${task.exception?.message}")
                        getConfigValues()
                    }
                }
            }

            // Errors are only logged; the values from earlier passes remain in Constants.
            override fun onError(error: FirebaseRemoteConfigException) {
                Log.e("RemoteConfig", "Config update error: ${error.message}", error)
            }
        })
    }

    /**
     * Reads the active config, or the XML default when a key has no fetched value; a key present
     * in neither comes back from getString as an empty string and so turns into false, 9 or an
     * empty id below.
     */
    fun getConfigValues() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // String-based Boolean conversions
        Constants.SHOULD_LOAD_BANNER_HOME = remoteConfig.getString("banner_home_adload").toBoolean()
        // Kotlin toBoolean is true only for "true" in any letter case; "1", "yes" and "" all give
        // false.
        Constants.shouldLoadSplashBanner = remoteConfig.getString("banner_splash_adload").toBoolean()
        Constants.shouldLoadIntInvite = remoteConfig.getString("int_home_invite_adload").toBoolean()
        Constants.shouldLoadAppOpen = remoteConfig.getString("app_open_ad_load").toBoolean()
        Constants.shouldLoadNativeIntro = remoteConfig.getString("native_intro_adload").toBoolean()
        Constants.shouldLoadIntSendHome = remoteConfig.getString("int_home_send_adload").toBoolean()
        Constants.shouldLoadNativeReceive = remoteConfig.getString("native_receiv_scr_adload").toBoolean()
        Constants.shouldLoadIntIntroDone = remoteConfig.getString("int_intro_done_adload").toBoolean()
        Constants.shouldLoadNativeTransfer = remoteConfig.getString("native_trans_scr_adload").toBoolean()
        Constants.shouldLoadIntRecHome = remoteConfig.getString("int_home_receive_adload").toBoolean()
        Constants.shouldShowNativeOnExit = remoteConfig.getString("native_exit_dialog").toBoolean()
        Constants.shouldShowSpaceInt = remoteConfig.getString("int_home_available_space").toBoolean()
        Constants.shouldShowNativeSpace = remoteConfig.getString("native_home_available_space").toBoolean()
        Constants.shouldShowLargeNative = remoteConfig.getString("large_native_show").toBoolean()
        Constants.SHOULD_LOAD_APPOPEN_RESUME = remoteConfig.getString(Constants.SHOULD_LOAD_APPOPEN_RESUME_KEY).toBoolean()
        // A non-numeric or empty value falls back to 9; for example, "12" gives 12 and "abc" gives
        // 9.
        Constants.largeNativeWaitTimer = remoteConfig.getString("large_native_timer").toIntOrNull() ?: 9
        // This flag gates both the scheduling at the end of this method and the runnable's own
        // recheck.
        Constants.shouldLoadAds = remoteConfig.getString("allapp_ads").toBoolean()
        Constants.shouldShowPremium = remoteConfig.getString(Constants.shouldShowPremiumKey).toBoolean()

        // Subscription plan visibility
        Constants.shouldShowAll = remoteConfig.getString("should_show_all").toBoolean()
        Constants.shouldShowWeekly = remoteConfig.getString("should_show_weekly").toBoolean()
        Constants.shouldShowMonthly = remoteConfig.getString("should_show_monthly").toBoolean()
        Constants.shouldShowYearly = remoteConfig.getString("should_show_yearly").toBoolean()
        Constants.shouldShowLifetime = remoteConfig.getString("should_show_lifetime").toBoolean()

        Constants.shouldShowLanguage = remoteConfig.getString(Constants.shouldShowLanguageKey).toBoolean()
        Constants.shouldShowIntro = remoteConfig.getString(Constants.shouldShowIntroKey).toBoolean()
        Constants.SHOW_SUBSCRIPTION_SCREEN = remoteConfig.getString(Constants.SUBSCRIPTION_SCREEN_KEY).toBoolean()
        Constants.shouldShowNewPremium = remoteConfig.getString(Constants.SHOULD_SHOW_NEW_PREMIUM_KEY).toBoolean()
        Constants.shouldShowBanner = remoteConfig.getString(Constants.shouldShowBannerKey).toBoolean()
        Constants.shouldShowPremiumBannerHome = remoteConfig.getString(Constants.shouldShowPremiumBannerHomeKey).toBoolean()
        Constants.shouldShowAdOnBack = remoteConfig.getString(Constants.shouldShowAdOnBackKey).toBoolean()
        Constants.shouldShowCollapsibleAd = remoteConfig.getString(Constants.shouldShowCollapsibleAdKey).toBoolean()

        // Screen-specific banner visibility (Data Transfer module)
        Constants.bannerShowByScreen.clear()
        // The map is rebuilt on every pass with the same 21 keys, each holding the parsed flag for
        // one screen.
        Constants.bannerShowByScreen["banner_show_main"] = remoteConfig.getString("banner_show_main").toBoolean()
        Constants.bannerShowByScreen["banner_show_language"] = remoteConfig.getString("banner_show_language").toBoolean()
        Constants.bannerShowByScreen["banner_show_intro"] = remoteConfig.getString("banner_show_intro").toBoolean()
        Constants.bannerShowByScreen["banner_show_dashboard"] = remoteConfig.getString("banner_show_dashboard").toBoolean()
        Constants.bannerShowByScreen["banner_show_connection_type"] = remoteConfig.getString("banner_show_connection_type").toBoolean()
        Constants.bannerShowByScreen["banner_show_data_types"] = remoteConfig.getString("banner_show_data_types").toBoolean()
        Constants.bannerShowByScreen["banner_show_send_data"] = remoteConfig.getString("banner_show_send_data").toBoolean()
        Constants.bannerShowByScreen["banner_show_receive_data"] = remoteConfig.getString("banner_show_receive_data").toBoolean()
        Constants.bannerShowByScreen["banner_show_send_to_pc"] = remoteConfig.getString("banner_show_send_to_pc").toBoolean()
        Constants.bannerShowByScreen["banner_show_content_browser"] = remoteConfig.getString("banner_show_content_browser").toBoolean()
        Constants.bannerShowByScreen["banner_show_history"] = remoteConfig.getString("banner_show_history").toBoolean()
        Constants.bannerShowByScreen["banner_show_phone_clone_dashboard"] = remoteConfig.getString("banner_show_phone_clone_dashboard").toBoolean()
        Constants.bannerShowByScreen["banner_show_space_info"] = remoteConfig.getString("banner_show_space_info").toBoolean()
        Constants.bannerShowByScreen["banner_show_qr_send"] = remoteConfig.getString("banner_show_qr_send").toBoolean()
        Constants.bannerShowByScreen["banner_show_qr_receive"] = remoteConfig.getString("banner_show_qr_receive").toBoolean()
        Constants.bannerShowByScreen["banner_show_portrait_capture"] = remoteConfig.getString("banner_show_portrait_capture").toBoolean()
        Constants.bannerShowByScreen["banner_show_ad_call_tracking"] = remoteConfig.getString("banner_show_ad_call_tracking").toBoolean()
        Constants.bannerShowByScreen["banner_show_share"] = remoteConfig.getString("banner_show_share").toBoolean()
        Constants.bannerShowByScreen["banner_show_faq"] = remoteConfig.getString("banner_show_faq").toBoolean()
        Constants.bannerShowByScreen["banner_show_how_to_use"] = remoteConfig.getString("banner_show_how_to_use").toBoolean()
        Constants.bannerShowByScreen["banner_show_feedback"] = remoteConfig.getString("banner_show_feedback").toBoolean()

        // Ad IDs from Remote Config
        Constants.NATIVE_INTRO_ID = remoteConfig.getString(Constants.NATIVE_INTRO_KEY)
        // Ad unit ids are copied as raw strings with no validation.
        Constants.NATIVE_HOME_ID = remoteConfig.getString(Constants.NATIVE_HOME_KEY)
        Constants.BANNER_ID = remoteConfig.getString(Constants.BANNER_KEY)
        Constants.AO_ID = remoteConfig.getString(Constants.AO_KEY)
        Constants.INT_HOME_ID = remoteConfig.getString(Constants.INT_HOME_KEY)
        Constants.INT_SEND_REC_ID = remoteConfig.getString(Constants.INT_SEND_REC_KEY)
        Constants.INT_DONE_ID = remoteConfig.getString(Constants.INT_DONE_KEY)
        Constants.APPOPEN_RESUME_ID = remoteConfig.getString(Constants.APPOPEN_RESUME_KEY)

        // The callback is read at call time, so one assigned after a pass only fires on the next
        // pass; posting makes it run on the main thread whichever thread called this method.
        onConfigValuesApplied?.let { cb ->
            mainHandler.post { cb() }
        }

        // Called last, so it sees the shouldLoadAds and INT_HOME_ID values stored above.
        scheduleMobileAdsInitializeIfNeeded()
    }

    /**
     * Schedules [MobileAds.initialize] on the main thread when [Constants.shouldLoadAds] is true.
     */
    private fun scheduleMobileAdsInitializeIfNeeded() {
        if (!Constants.shouldLoadAds) {
            return
        }
        // Only the first caller to flip the flag posts; later passes do nothing while the init is
        // pending or after it has run.
        if (!mobileAdsInitScheduled.compareAndSet(false, true)) {
            return
        }
        // Any queued copy is removed first, so at most one copy is pending; it runs 400 ms later.
        mainHandler.removeCallbacks(mobileAdsInitRunnable)
        mainHandler.postDelayed(mobileAdsInitRunnable, 400L)
    }
}
