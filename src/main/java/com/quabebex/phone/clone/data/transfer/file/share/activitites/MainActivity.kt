package com.quabebex.phone.clone.data.transfer.file.share.activitites

import android.app.AlertDialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.ActivityMainNavhostBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AppOpenManagerResume
import com.quabebex.phone.clone.data.transfer.file.share.newAds.BannerAdManager
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Main Activity hosting the NavHostFragment for Navigation Component.
 * NavController is retrieved from the NavHostFragment in onCreate.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private lateinit var navController: NavController
    private lateinit var bannerAdManager: BannerAdManager
    
    // ========== IN-APP UPDATE FIELDS ==========
    private var appUpdateManager: AppUpdateManager? = null
    private val updateRequestCode = 100
    private var appOpenManager: AppOpenManagerResume? = null
    private var binding: ActivityMainNavhostBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize Firebase Analytics
        FirebaseEventsHelper.initializeFirebaseAnalytics(this)
        FirebaseEventsHelper.postAnalytic("main_activity_created")

        // Setup edge-to-edge and status bar appearance
        setupEdgeToEdgeAndStatusBar()

        binding = ActivityMainNavhostBinding.inflate(layoutInflater)
        val app = application as? App
        setContentView(binding!!.root)

        setupWindowInsets()

        // Initialize NavController from the NavHostFragment
        navController = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).findNavController()

        // Setup banner ad manager
        bannerAdManager = BannerAdManager(this)

        // Setup navigation listener
        setupNavigationListener()

        NativeAds.mNativeFailed.observe(this) {
            findViewById<View>(R.id.nativeAdLoader)?.visibility = View.GONE
            findViewById<View>(R.id.adNative)?.visibility = View.GONE
        }
        
        // Set callback to refresh banner when Firebase config loads
        app?.onConfigValuesApplied = {
            navController.currentDestination?.id?.let { handleCollapsibleBanner(it) }
        }

        // If creating the manager fails, appUpdateManager stays null. The later update paths then
        // skip their checks or fall back to the Play Store.
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this)
            checkForAppUpdate()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to initialize app update manager", e)
        }

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later getIntent calls see the newest one.
        setIntent(intent)
    }

    /**
     * Sets up edge-to-edge display and status bar appearance based on background color.
     * Uses WindowInsetsControllerCompat, with fallbacks if setup fails.
     * This method is safe to call multiple times and handles config changes.
     */
    private fun setupEdgeToEdgeAndStatusBar() {
        try {
            // Enable edge-to-edge for system bars
            enableEdgeToEdge()

            // Determine if background color is light or dark
            val backgroundColor = ContextCompat.getColor(this, R.color.background_color)
            window.statusBarColor = backgroundColor
            window.navigationBarColor = backgroundColor
            val isLightBackground = isColorLight(backgroundColor)

            // Get WindowInsetsController for modern API
            val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)

            // Set appearance for status bar icons and navigation bar icons
            // true = dark icons for a light background
            // false = light icons for a dark background
            windowInsetsController.isAppearanceLightStatusBars = isLightBackground

            // For API 27+, also set navigation bar icon appearance
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                // The navigation-bar icon appearance is only set on API 27 and above.
                windowInsetsController.isAppearanceLightNavigationBars = isLightBackground
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error setting up edge-to-edge", e)
            // Fallback to basic edge-to-edge
            try {
                enableEdgeToEdge()
            } catch (e2: Exception) {
                // Last resort: just set decor fits system windows to false
                try {
                    WindowCompat.setDecorFitsSystemWindows(window, false)
                } catch (e3: Exception) {
                    Log.e(TAG, "Error in edge-to-edge final fallback", e3)
                }
            }
        }
    }

    /**
     * Determines if a color is light based on its luminance.
     * Returns true if the color is light, false if it's dark.
     */
    private fun isColorLight(color: Int): Boolean {
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Calculate relative luminance using the standard formula
        val luminance = (0.2126 * red + 0.7152 * green + 0.0722 * blue) / 255

        // Threshold: if luminance > 0.5, consider it light
        return luminance > 0.5
    }

    private fun setupWindowInsets() {
        // Apply window insets to prevent toolbar/elements from being covered by system bars
        binding?.let { bindingLocal ->
            ViewCompat.setOnApplyWindowInsetsListener(bindingLocal.root) { view, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // Apply padding only to the root view to prevent content from being covered
                view.updatePadding(
                    left = systemBars.left,
                    top = systemBars.top,
                    right = systemBars.right,
                    bottom = systemBars.bottom
                )
                // Returned unconsumed so child views still receive the insets.
                insets
            }
        }
    }

    private fun setupNavigationListener() {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            // Hide status bar and navigation bar for premium screen, show for all other screens
            when (destination.id) {
                R.id.premiumFragment -> {
                    hideStatusBar()
                    hideNavigationBar()
                }
                else -> {
                    showStatusBar()
                    showNavigationBar()
                }
            }
            
            // Always handle banner visibility when destination changes
            // Even in intro fragment - banner should only show if Remote Config allows
            handleCollapsibleBanner(destination.id)
        }
        
        // Also handle system bars and banner for the destination already shown at setup
        val currentDest = navController.currentDestination
        // handleCollapsibleBanner also runs from onResume and from the config callback. loadBanner
        // and hide therefore get repeated calls for the same destination.
        if (currentDest != null) {
            // Handle status bar and navigation bar for initial destination
            when (currentDest.id) {
                R.id.premiumFragment -> {
                    hideStatusBar()
                    hideNavigationBar()
                }
                else -> {
                    showStatusBar()
                    showNavigationBar()
                }
            }
            handleCollapsibleBanner(currentDest.id)
        }
    }


    /**
     * Premium never shows a banner. Every other screen needs a key, a true remote value, no
     * subscription, and both ad flags set.
     */
    private fun handleCollapsibleBanner(currentFragmentId: Int) {
        binding?.let { bindingLocal ->
            val bannerContainer = bindingLocal.collapsibleBannerContainer

            // Hide banner for premium fragment
            if (currentFragmentId == R.id.premiumFragment) {
                Log.d(TAG, "Banner hidden on Premium fragment")
                bannerAdManager.hide()
                bannerContainer.visibility = View.GONE
                return
            }

            // Check if this screen's banner should be shown based on Firebase Remote Config value only
            val screenKey = fragmentIdToBannerKey(currentFragmentId)
            // A screen with no key, or a key that is missing from the map, counts as off. Only an
            // explicit true enables the banner.
            val bannerEnabledByRemoteConfig = screenKey != null && (Constants.bannerShowByScreen[screenKey] == true)
            
            // Show banner for all non-premium fragments if conditions are met
            val shouldShowBanner = !PurchaseConstants.isSubscribed() &&
                    Constants.shouldLoadAds &&
                    Constants.shouldShowBanner &&
                    bannerEnabledByRemoteConfig
            
            if (shouldShowBanner) {
                bannerContainer.visibility = View.VISIBLE
                // mainFragment is the splash screen, so its banner loads with the splash option.
                val isSplash = currentFragmentId == R.id.mainFragment
                // Check if it's dashboard fragment to load collapsible ad
                val isDashboard = currentFragmentId == R.id.dashboardFragment
                // A collapsible banner is only requested on the dashboard, and only while its own
                // flag is on. Other screens get a standard banner.
                val shouldLoadCollapsible = isDashboard && Constants.shouldShowCollapsibleAd
                
                Log.d(TAG, "Loading banner for fragment $currentFragmentId (forSplash=$isSplash, isCollapsible=$shouldLoadCollapsible)")
                
                bannerAdManager.loadBanner(
                    container = bannerContainer,
                    isCollapsible = shouldLoadCollapsible,
                    forSplash = isSplash,
                    onAdLoaded = {
                        Log.d(TAG, "Banner ad loaded for fragment $currentFragmentId")
                    }
                )
            } else {
                if (!bannerEnabledByRemoteConfig) {
                    Log.d(TAG, "Banner hidden - Remote Config off for screen: $screenKey")
                } else {
                    Log.d(TAG, "Banner not shown - subscribed: ${PurchaseConstants.isSubscribed()}, shouldLoadAds: ${Constants.shouldLoadAds}, shouldShowBanner: ${Constants.shouldShowBanner}")
                }
                bannerAdManager.hide()
                bannerContainer.visibility = View.GONE
            }
        }
    }

    /**
     * Maps fragment destination id to Remote Config key (banner_show_<screen>).
     * Returns null if screen has no banner key or is premium (never show banner).
     */
    private fun fragmentIdToBannerKey(fragmentId: Int): String? {
        // Keys must match those in Constants.bannerShowByScreen. A destination left out of this
        // list never shows a banner. premiumFragment is deliberately absent.
        return when (fragmentId) {
            R.id.mainFragment -> "banner_show_main"
            R.id.languageSelectionFragment -> "banner_show_language"
            R.id.introFragment -> "banner_show_intro"
            R.id.dashboardFragment -> "banner_show_dashboard"
            R.id.connectionTypeFragment -> "banner_show_connection_type"
            R.id.dataTypesSelectionFragment -> "banner_show_data_types"
            R.id.sendDataFragment -> "banner_show_send_data"
            R.id.receiveDataFragment -> "banner_show_receive_data"
            R.id.sendToPCFragment -> "banner_show_send_to_pc"
            R.id.contentBrowserFragment -> "banner_show_content_browser"
            R.id.historyFragment -> "banner_show_history"
            R.id.phoneCloneDashboardFragment -> "banner_show_phone_clone_dashboard"
            R.id.spaceInfoFragment -> "banner_show_space_info"
            R.id.qrSendDataFragment -> "banner_show_qr_send"
            R.id.qrReceiveDataFragment -> "banner_show_qr_receive"
            R.id.portraitCaptureFragment -> "banner_show_portrait_capture"
            R.id.adCallTrackingFragment -> "banner_show_ad_call_tracking"
            R.id.shareFragment -> "banner_show_share"
            R.id.faqFragment -> "banner_show_faq"
            R.id.howToUseFragment -> "banner_show_how_to_use"
            R.id.feedbackFragment -> "banner_show_feedback"
            else -> null
        }
    }
    private fun hideStatusBar() {
        try {
            WindowCompat.getInsetsController(window, window.decorView)
                .hide(WindowInsetsCompat.Type.statusBars())
        } catch (e: Exception) {
            Log.e(TAG, "Error hiding status bar", e)
        }
    }

    private fun showStatusBar() {
        try {
            WindowCompat.getInsetsController(window, window.decorView)
                .show(WindowInsetsCompat.Type.statusBars())
        } catch (e: Exception) {
            Log.e(TAG, "Error showing status bar", e)
        }
    }

    private fun hideNavigationBar() {
        try {
            WindowCompat.getInsetsController(window, window.decorView)
                .hide(WindowInsetsCompat.Type.navigationBars())
        } catch (e: Exception) {
            Log.e(TAG, "Error hiding navigation bar", e)
        }
    }

    private fun showNavigationBar() {
        try {
            WindowCompat.getInsetsController(window, window.decorView)
                .show(WindowInsetsCompat.Type.navigationBars())
        } catch (e: Exception) {
            Log.e(TAG, "Error showing navigation bar", e)
        }
    }
    /**
     * Language and theme changes set their flag before the activity restarts; each flag is cleared
     * on the first onStart that sees it, so that one restart is skipped for the app-open ad. An
     * ordinary return to the foreground falls through to the last branch.
     */
    override fun onStart() {
        super.onStart()


        // Check for language or theme change
        if (Constants.isLanguageChangeInProgress) {
            Constants.isLanguageChangeInProgress = false
        } else if (Constants.isThemeChangeInProgress) {
            Constants.isThemeChangeInProgress = false
        } else {
            // Read before resetting, so one pause leads to at most one app-open ad. onPause and
            // onStop both set the flag, so any trip to the background arms it.
            val wasPaused = Constants.isPaused
            Constants.isPaused = false

            // Show app open ad only if it's a normal app resume (not language/theme change)
            // and not on specific screens where it shouldn't be shown
            if (Constants.SHOULD_LOAD_APPOPEN_RESUME && wasPaused) {
                // Relies on navController being assigned in onCreate, which always runs before
                // onStart.
                val currentDestinationId = navController.currentDestination?.id

                if (currentDestinationId != null) {
                    // Don't show app open ad on specific screens
                    val excludedDestinations = setOf(
                        R.id.mainFragment,   // Splash
                        R.id.premiumFragment, // Premium
                        R.id.introFragment   // Intro
                    )

                    if (!excludedDestinations.contains(currentDestinationId)) {
                        showAppOpenAd()
                    }
                }
            }
        }
    }

    /**
     * Shows the app open ad when the app comes to the foreground
     */
    private fun showAppOpenAd() {
        // Check if user is already subscribed
      if (PurchaseConstants.isSubscribed()||
            isFinishing ||
            isDestroyed)
        {
            return
        }
        try {
            // Initialize the app open manager
            appOpenManager = AppOpenManagerResume(application as App)

            // Set the current activity and load the ad
            appOpenManager?.apply {
                setCurrentActivity(this@MainActivity)
                fetchAd(
                    onAdShown = {
                    },
                    onAdFailed = {
                        Log.e("MainFragment", "Failed to load app open ad")
                    }
                )
            }
        } catch (e: Exception) {
            Log.e("MainFragment", "Error displaying app open ad: ${e.message}", e)
        }
    }


    // ========== IN-APP UPDATE METHODS ==========
    private fun checkForAppUpdate() {
        try {
            // Check if activity is still valid
            if (isFinishing || isDestroyed || appUpdateManager == null) {
                return
            }

            lifecycleScope.launch {
                try {
                    // The Task listeners can run after the activity has started finishing, which
                    // is why handleAppUpdateInfo checks state again.
                    val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
                    appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                        handleAppUpdateInfo(appUpdateInfo)
                    }?.addOnFailureListener { exception ->
                        Log.e(TAG, "Failed to check for app updates", exception)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking for app updates", e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing app update check", e)
        }
    }

    private fun handleAppUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        try {
            // Check if activity is still valid
            if (isFinishing || isDestroyed) {
                return
            }

            when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.UPDATE_AVAILABLE -> {
                    Log.d(TAG, "Update available")
                    showUpdateDialog(appUpdateInfo)
                }
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> {
                    Log.d(TAG, "No update available")
                }
                // An immediate update that was already in progress is resumed without asking
                // again.
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                    Log.d(TAG, "Update in progress")
                    startUpdateFlow(appUpdateInfo)
                }
                else -> {
                    Log.d(TAG, "Update availability unknown")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error handling app update info", e)
        }
    }

    private fun showUpdateDialog(appUpdateInfo: AppUpdateInfo) {
        try {
            val updateTitle = try { getString(R.string.app_update_title) } catch (e: Exception) { "App Update Available" }
            val updateMessage = try { getString(R.string.app_update_message) } catch (e: Exception) { "A new version of the app is available. Please update to continue using the app." }
            val updateNow = try { getString(R.string.update_now) } catch (e: Exception) { "Update Now" }
            val exitApp = try { getString(R.string.exit_app) } catch (e: Exception) { "Exit App" }

            // The dialog cannot be dismissed; the user either updates or the whole task is closed.
            AlertDialog.Builder(this)
                .setTitle(updateTitle)
                .setMessage(updateMessage)
                .setCancelable(false)
                .setPositiveButton(updateNow) { _, _ ->
                    startUpdateFlow(appUpdateInfo)
                }
                .setNegativeButton(exitApp) { _, _ ->
                    closeApp()
                }
                .create()
                .show()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to show update dialog", e)
            // If the dialog cannot be shown, the update starts directly. If that also fails, the
            // app closes rather than continuing on the old version.
            try {
                startUpdateFlow(appUpdateInfo)
            } catch (e2: Exception) {
                Log.e(TAG, "Failed fallback update flow", e2)
                closeApp()
            }
        }
    }

    private fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        try {
            if (appUpdateManager == null || isFinishing || isDestroyed) {
                openPlayStore()
                return
            }

            // Only the immediate flow is used. When it is not allowed for this update, the Play
            // Store listing opens instead.
            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                appUpdateManager?.startUpdateFlowForResult(
                    appUpdateInfo,
                    this,
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build(),
                    updateRequestCode,
                )
            } else {
                openPlayStore()
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to start update flow", e)
            openPlayStore()
        }
    }

    /**
     * The app closes whether or not the store opens. With no Play Store app installed,
     * startActivity throws, and the catch closes the app as well.
     */
    private fun openPlayStore() {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                setPackage("com.android.vending")
            }
            startActivity(intent)
            closeApp()
        } catch (e: Exception) {
            Log.e(TAG, "Failed to open Play Store", e)
            closeApp()
        }
    }

    private fun closeApp() {
        finishAffinity()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Only results carrying updateRequestCode, the code passed to
            // startUpdateFlowForResult, are handled here.
            if (requestCode == updateRequestCode) {
                when (resultCode) {
                    RESULT_OK -> {
                        Log.d(TAG, "Update successful")
                    }
                    RESULT_CANCELED -> {
                        Log.d(TAG, "Update cancelled by user")
                        // Show dialog again if the activity is still valid
                        try {
                            // A cancel fetches fresh info and shows the dialog again, so declining
                            // the update loops back to the same choice.
                            appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
                                if (!isFinishing && !isDestroyed) {
                                    showUpdateDialog(appUpdateInfo)
                                }
                            }?.addOnFailureListener { exception ->
                                Log.e(TAG, "Failed to get app update info on cancel", exception)
                                closeApp()
                            } ?: run {
                                Log.e(TAG, "AppUpdateManager is null on cancel")
                                closeApp()
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error handling update cancellation", e)
                            closeApp()
                        }
                    }
                    else -> {
                        Log.d(TAG, "Update failed with result code: $resultCode")
                        // Any result other than OK or cancel sends the user to the store, which
                        // then closes the app.
                        openPlayStore()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error in onActivityResult", e)
            closeApp()
        }
    }

    override fun onResume() {
        super.onResume()

        // Ensure edge-to-edge and status bar appearance are maintained
        setupEdgeToEdgeAndStatusBar()
        
        navController.currentDestination?.id?.let { currentDestinationId ->
            handleCollapsibleBanner(currentDestinationId)
        }
        
        // Check if app update is ready to install when activity resumes
        if (!isFinishing && !isDestroyed && appUpdateManager != null) {
            try {
                val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
                appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                    if (!isFinishing && !isDestroyed && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        try {
                            // Trigger update installation UI
                            appUpdateManager?.completeUpdate()
                        } catch (e: Exception) {
                            Log.e(TAG, "Error completing update", e)
                        }
                    }
                }?.addOnFailureListener { exception ->
                    Log.e(TAG, "Failed to check update status on resume", exception)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error in onResume update check", e)
            }
        }
        
        bannerAdManager.resume()
    }

    
    /**
     * Called only for changes the activity handles itself, without being recreated. onCreate's
     * window setup does not run again, so it is repeated here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        
        // Re-setup edge-to-edge and status bar for new configuration
        setupEdgeToEdgeAndStatusBar()
    }

    override fun onDestroy() {
        // Clear the callback reference to prevent memory leaks
        (application as? App)?.onConfigValuesApplied = null
        
        super.onDestroy()

        // Clean up
        binding = null

        // Destroy banner ad
        if (::bannerAdManager.isInitialized) {
            bannerAdManager.destroy()
        }
    }


    override fun onPause() {
        // Set before super so the flag is already true whenever onStart next runs.
        Constants.isPaused = true
        super.onPause()

        // Pause the banner ad
        if (::bannerAdManager.isInitialized) {
            bannerAdManager.pause()
        }
    }

    override fun onStop() {
        Constants.isPaused = true
        super.onStop()
    }

    companion object {
        private const val TAG = "MainActivity_Update"
    }
}
