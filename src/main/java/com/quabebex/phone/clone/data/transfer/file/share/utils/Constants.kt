package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.Manifest
import android.os.Build

object Constants {

    // Remote Config keys
    const val AO_KEY = "ao_id"
    const val APPOPEN_RESUME_KEY = "appopen_resume_id"
    const val BANNER_KEY = "banner_id"
    const val INT_DONE_KEY = "int_done_id"
    const val INT_HOME_KEY = "int_home_id"
    const val INT_SEND_REC_KEY = "int_send_rec_id"
    const val NATIVE_HOME_KEY = "native_home_id"
    const val NATIVE_INTRO_KEY = "native_intro_id"
    const val SHOULD_LOAD_APPOPEN_RESUME_KEY = "should_load_appopen_resume"
    const val SHOULD_SHOW_NEW_PREMIUM_KEY = "should_show_new_premium"
    const val SUBSCRIPTION_SCREEN_KEY = "subscription_screen"
    const val shouldShowAdOnBackKey = "should_show_ad_on_back"
    const val shouldShowBannerKey = "should_show_banner"
    const val shouldShowCollapsibleAdKey = "should_show_collapsible_ad"
    const val shouldShowIntroKey = "should_show_intro"
    const val shouldShowLanguageKey = "should_show_language"
    const val shouldShowPremiumBannerHomeKey = "should_show_premium_banner_home"
    const val shouldShowPremiumKey = "should_show_premium"

    // Ad unit ids, filled from Remote Config by App.getConfigValues
    var AO_ID = ""
    var APPOPEN_RESUME_ID = ""
    var BANNER_ID = ""
    var INT_DONE_ID = ""
    var INT_HOME_ID = ""
    var INT_SEND_REC_ID = ""
    var NATIVE_HOME_ID = ""
    var NATIVE_INTRO_ID = ""

    // Ad and screen switches, filled from Remote Config by App.getConfigValues
    var SHOULD_LOAD_APPOPEN_RESUME = false
    var SHOULD_LOAD_BANNER_HOME = false
    var SHOW_SUBSCRIPTION_SCREEN = false
    var shouldLoadAds = false
    var shouldLoadAppOpen = false
    var shouldLoadIntIntroDone = false
    var shouldLoadIntInvite = false
    var shouldLoadIntRecHome = false
    var shouldLoadIntSendHome = false
    var shouldLoadNativeIntro = false
    var shouldLoadNativeReceive = false
    var shouldLoadNativeTransfer = false
    var shouldLoadSplashBanner = false
    var shouldShowAdOnBack = false
    var shouldShowAll = false
    var shouldShowBanner = false
    var shouldShowCollapsibleAd = false
    var shouldShowIntro = false
    var shouldShowLanguage = false
    var shouldShowLargeNative = false
    var shouldShowLifetime = false
    var shouldShowMonthly = false
    var shouldShowNativeOnExit = false
    var shouldShowNativeSpace = false
    var shouldShowNewPremium = false
    var shouldShowPremium = false
    var shouldShowPremiumBannerHome = false
    var shouldShowSpaceInt = false
    var shouldShowWeekly = false
    var shouldShowYearly = false

    /** banner_show_<screen> key to its Remote Config switch. */
    val bannerShowByScreen = mutableMapOf<String, Boolean>()
    var largeNativeWaitTimer = 9
    var lastAppOpenLoadAttempt = 0L

    // Runtime permissions
    val PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    val STORAGE_READ_PERMISSIONS: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO
        )
    } else {
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** What Nearby Connections needs for discovery and advertising on each API level. */
    val CONNECTION_PERMISSIONS: Array<String> = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.NEARBY_WIFI_DEVICES,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> arrayOf(
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        else -> arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /** Empty below Android 13, where no notification permission exists. */
    val NOTIFICATION_PERMISSION: Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        arrayOf(Manifest.permission.POST_NOTIFICATIONS)
    } else {
        arrayOf()
    }

    // Nearby control messages; receivers only handle BYTES payloads starting with "CONTROL:"
    const val CONTROL_PEER_SELECTION_READY = "CONTROL:PEER_SELECTION_READY"
    const val CONTROL_ROLE_EXCHANGE = "CONTROL:ROLE_EXCHANGE_REQUEST"
    const val CONTROL_STOP_BROWSING = "CONTROL:STOP_BROWSING"
    const val MSG_RECEIVER_COMPLETE = "CONTROL:RECEIVER_COMPLETE"
    const val MSG_ROLE_EXCHANGE_REQUEST = "CONTROL:ROLE_EXCHANGE_REQUEST"
    const val MSG_ROLE_EXCHANGE_RESPONSE_ACCEPT = "CONTROL:ROLE_EXCHANGE_ACCEPT"
    const val MSG_ROLE_EXCHANGE_RESPONSE_REJECT = "CONTROL:ROLE_EXCHANGE_DECLINE"
    /** Sent by the sender while the receiver has not finished saving; the peer reads it as a decline. */
    const val MSG_ROLE_EXCHANGE_REJECT = "CONTROL:ROLE_EXCHANGE_DECLINE"
    /** Looked for in a transfer error message to tell an intentional disconnect from a failure. */
    const val CONTEXT_CLEARED_MESSAGE = "Context cleared"

    // Flow flags
    const val sender = "Send"
    const val receiver = "Receive"
    const val pcTransfer = "PCTransfer"
    const val qrsender = "QRSend"
    const val qrreceiver = "QRReceive"
    var selectionType = ""
    var selectionQRType = ""
    /** "splash" or "home": the screen the user last came through. */
    var fromScreen = ""
    /** Set when the premium screen is opened from the start-up flow. */
    var isFromSplash = false
    var isLanguageChangeInProgress = false
    var isThemeChangeInProgress = false
    var isPaused = false
}
