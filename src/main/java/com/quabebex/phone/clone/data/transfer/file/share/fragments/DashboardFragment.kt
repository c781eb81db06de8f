/*
 * Drives the app's home screen: a navigation drawer, a storage-usage card, a native ad slot and
 * buttons that lead to send, receive, history, storage, PC transfer, invite and premium screens.
 * Most buttons record a target code in pos, plus shared Constants such as selectionType, and call
 * openHomeActivity. That method either navigates directly or, for non-subscribers when a
 * per-destination flag is set, first shows an interstitial whose callback queues the navigation
 * through setPendingNavigation. Queued navigation runs from executePendingNavigation, which is
 * called right after queuing and again in onResume, and the take-and-clear under a lock runs each
 * queued action at most once. Native ads arrive through the NativeAds.mNativeMutable LiveData,
 * with loads requested in onStart and onResume, while storage access before Android 10 goes
 * through a consent dialog and a permission request, and the back button opens a non-cancelable
 * exit dialog.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.material.navigation.NavigationView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogThemeSelectionBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DrawerHeaderBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentDashboardBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentExitDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.ProgressDialogHandler
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.RatingDialogHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.StorageUtils
import com.quabebex.phone.clone.data.transfer.file.share.utils.ThemeManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.WiFiConnectionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.checkPermissions
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.isNetworkAvailable
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class DashboardFragment : Fragment(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Holds the view binding from onCreateView until onDestroyView sets it back to null; views are
     * reached through ?. so callbacks that fire after the view is gone (coroutines, posted
     * runnables, dialogs) do nothing instead of crashing.
     */
    var _binding: FragmentDashboardBinding? = null
    /**
     * Set to true by the send, history and PC transfer buttons and to false by the receive button.
     */
    var isSend = true

    private var progressDialogHandler: ProgressDialogHandler? = null
    /**
     * Destination code read by openHomeActivity: 1 send, 2 history, 3 receive, 4 invite, 5
     * storage, 6 PC transfer; the data transfer card sets 7, which openHomeActivity has no branch
     * for. It is reset to 0 after a direct navigation or once a queued navigation has been
     * attempted, and onResume clears Constants.selectionType only while it is 0.
     */
    var pos = 0
    
    /**
     * Kept so exitDialog can refuse to open a second exit dialog while one is showing, and so
     * onDestroyView can dismiss it before the view goes away.
     */
    private var exitDialogInstance: Dialog? = null
    private lateinit var billingHelper: BillingHelper
    /**
     * Guards the take-and-clear of pendingNavigation so that, if executePendingNavigation has
     * posted two runnables (one from an ad callback, one from onResume), only the first to run
     * gets the action.
     */
    private val navigationLock = Any()
    /**
     * Volatile because executePendingNavigation reads this field without the lock for its
     * early-exit check; the writes and the final take happen under navigationLock.
     */
    @Volatile
    private var pendingNavigation: (() -> Unit)? = null
    /**
     * Built on the first non-null ad delivered to the dashboard observer and reused afterwards; it
     * lives on the fragment, so it survives view recreation.
     */
    private var cachedNativeTemplateStyle: NativeTemplateStyle? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDashboardBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Analytics is initialized with the activity before the first screen event is posted.
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("dashboard_screen_created")
        // Marks the dashboard as the current origin screen in the shared Constants state.
        Constants.fromScreen = "home"
        progressDialogHandler = ProgressDialogHandler(requireActivity())


        // ---  storage card values ---
        setStorageValues()

        // This fragment's onNavigationItemSelected handles every drawer item; bringToFront raises
        // the drawer above its sibling views in z-order so it receives touches.
        _binding?.navigationView?.setNavigationItemSelectedListener(this)
        _binding?.navigationView?.bringToFront()
        // Posted so it runs after the NavigationView is attached and laid out; clearing the
        // view-level and per-item tint lists lets menu icons draw in their own colors instead of
        // the theme tint. MenuItem.setIconTintList exists only from API 26, hence the version
        // check.
        _binding?.navigationView?.post {
            _binding?.navigationView?.itemIconTintList = null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                _binding?.navigationView?.menu?.let { menu ->
                    for (i in 0 until menu.size()) {
                        menu.getItem(i).iconTintList = null
                    }
                }
            }
        }

        // The label shows where received files are saved; if the directory could not be created,
        // folderPath falls back to an empty path, which both the label and the click handler then
        // use.
        val folder = FileUtils.createSmartShareDirectory(requireContext())
        val folderPath = folder?.absolutePath ?: ""
        val readablePath = FileUtils.getReadablePath(folderPath)
        _binding?.tvSavedPath?.text =
            "${getString(R.string.receiver_data_saved_to)} $readablePath"


        //Open Folder
        _binding?.tvSavedPath?.setOnClickListener {
            _binding?.drawerLayout?.closeDrawer(GravityCompat.START)
            try {
                // Asks for any app able to view the folder path; resolveActivity returning null
                // means none is installed, so a toast is shown instead of letting startActivity
                // throw, and any other failure is logged and reported with a generic toast.
                val receiverUri = Uri.parse(folderPath)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(receiverUri, "resource/folder")
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    startActivity(intent)
                } else {
                    Toast.makeText(requireContext(), getString(R.string.error_no_activity_to_view), Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                android.util.Log.e("DashboardFragment", "Error opening folder", e)
                Toast.makeText(requireContext(), getString(R.string.error_unknown), Toast.LENGTH_SHORT).show()
            }
        }

        // Get BillingHelper from application
        billingHelper = (requireActivity().application as com.quabebex.phone.clone.data.transfer.file.share.activitites.App).billingHelper
        // The lateinit billingHelper must be assigned before this call and before the subscription
        // collector below, which both use it.
        setUpBilling()
        // Registered here because the callback is bound to viewLifecycleOwner, which exists only
        // once the view has been created.
        setupBackPressHandler()


        //drawer back button
        val navigationHeaderView = _binding?.navigationView?.getHeaderView(0)
        // Binds the first drawer header view; if the drawer has no header, headerBinding is null
        // and neither header listener is attached.
        val headerBinding = navigationHeaderView?.let { DrawerHeaderBinding.bind(it) }

        headerBinding?.backBtn?.setAnalyticsClickListener("dashboard_drawer_back_click") {
            _binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        }
        // Constants.shouldShowNewPremium picks between two premium screens; the app bar button and
        // the drawer's removeAds item make the same choice.
        headerBinding?.lyCard?.setAnalyticsClickListener("dashboard_premium_header_click") {
            FirebaseEventsHelper.postAnalytic("setting_premium_header_click")
            if (Constants.shouldShowNewPremium) {
                navigateSafely(R.id.action_dashboardFragment_to_modernPremiumFragment)
            } else {
                navigateSafely(R.id.action_dashboardFragment_to_premiumFragment)
            }
        }


        // Observe subscription status to hide ads (using StateFlow)
        lifecycleScope.launch {
            // Collected in the fragment's lifecycleScope rather than the view's, so it keeps
            // running across view recreation, and _binding?. makes updates no-ops while no view
            // exists. Only a true value changes anything here; a false value leaves visibility to
            // the ad observer below.
            billingHelper.isSubscribed.collect { subscribed ->
                if (subscribed) {
                    _binding?.nativeAdLoader?.gone()
                    _binding?.adNative?.gone()
                }
            }
        }

        // Bound to viewLifecycleOwner, so the observer is removed with the view and re-added for
        // the next one. If the user is subscribed or ads are disabled, both ad views are hidden. A
        // null value requests a load, and a non-null ad replaces the loader with the template
        // view; if the template rejects the ad, the ad view is hidden and the loader stays gone.
        NativeAds.mNativeMutable.observe(viewLifecycleOwner) { unifiedNativeAd ->
            // Check if fragment is still attached and view is not destroyed
            if (!isAdded) return@observe
            val binding = _binding ?: return@observe
            
            // Reads the PurchaseConstants flag, a separate source from billingHelper.isSubscribed
            // used by the collector above.
            if (!com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants.isSubscribed) {
                if (Constants.shouldLoadAds) {
                    if (unifiedNativeAd != null) {
                        val style = cachedNativeTemplateStyle ?: run {
                            val newStyle = NativeTemplateStyle.Builder()
                                .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
                                .build()
                            cachedNativeTemplateStyle = newStyle
                            newStyle
                        }

                        binding.nativeAdLoader.gone()
                        try {
                            binding.adNative.visible()
                            binding.adNative.setStyles(style)
                            binding.adNative.setNativeAd(unifiedNativeAd)
                            NativeAds.trackNativeAdShow()
                        } catch (e: IllegalStateException) {
                            android.util.Log.e("DashboardFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        } catch (e: Exception) {
                            android.util.Log.e("DashboardFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        }
                    } else {
                        NativeAds.loadNativeAds(requireContext())
                    }
                } else {
                    binding.nativeAdLoader.gone()
                    binding.adNative.gone()
                }
            } else {
                binding.nativeAdLoader.gone()
                binding.adNative.gone()
            }
        }

        _binding?.lyOffer?.setAnalyticsClickListener("dashboard_offer_click") {
            // Check fragment attachment and activity validity before launching billing flow
            if (isAdded && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                // Launches the purchase flow for the product key "weekly"; the preceding checks
                // skip the tap if the fragment has detached or the activity is finishing or
                // destroyed.
                billingHelper.launchBillingFlow(requireActivity(), "weekly")
            }
        }
        _binding?.premium?.setAnalyticsClickListener("dashboard_appbar_premium_click") {
            FirebaseEventsHelper.postAnalytic("appbar_premium_click")
            if (Constants.shouldShowNewPremium) {
                navigateSafely(R.id.action_dashboardFragment_to_modernPremiumFragment)
            } else {
                navigateSafely(R.id.action_dashboardFragment_to_premiumFragment)
            }
        }
        _binding?.lyDataTransfer?.setAnalyticsClickListener("dashboard_data_transfer_click") {
            // Shows an interstitial directly instead of going through openHomeActivity, so the
            // value 7 only keeps onResume from clearing selectionType while it is set. The
            // callback ignores its argument, queues navigation to the content browser and
            // schedules it to run 200 ms later.
            pos = 7
            AdMobInterstitial.loadAndShowInterstitialAd(
                requireActivity(),
                getIntSendRecId()
            ) { _ ->
                setPendingNavigation {
                    navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                }
                executePendingNavigation()
            }
        }
        _binding?.lyInvite?.setAnalyticsClickListener("dashboard_invite_click") {
            FirebaseEventsHelper.postAnalytic("dashboard_invite_click")
            navigateSafely(R.id.action_dashboardFragment_to_shareFragment)

        }
        _binding?.lyStorage?.setAnalyticsClickListener("dashboard_storage_click") {
            // pos 5 makes openHomeActivity open the storage info screen once
            // checkStoragePermissionAndUpdate finds storage access available.
            pos = 5
            checkStoragePermissionAndUpdate()

        }
        _binding?.sendbtn?.setAnalyticsClickListener("dashboard_send_click") {
            isSend = true
            Constants.selectionQRType = ""
            // Send marks the shared selection as sender and clears the QR type; the second lambda
            // passed to checkPermissions is empty, so only the first lambda moves on to the send
            // flow.
            Constants.selectionType = Constants.sender
            pos = 1
            requireActivity().checkPermissions(
                {
                    openHomeActivity()
                },
                {
                }
            )
        }
        _binding?.btnHistory?.setAnalyticsClickListener("dashboard_history_click") {
            isSend = true
            // History needs no permission, and openHomeActivity routes pos 2 to the history screen
            // without any interstitial.
            pos = 2
            openHomeActivity()
        }
        _binding?.btnFaq?.setAnalyticsClickListener("dashboard_faq_click") {
            FirebaseEventsHelper.postAnalytic("dashboard_faq_click")
            navigateSafely(R.id.action_dashboardFragment_to_faqFragment)

        }
        _binding?.btnHowToUse?.setAnalyticsClickListener("dashboard_how_to_use_click") {
            FirebaseEventsHelper.postAnalytic("dashboard_how_to_use_click")
            navigateSafely(R.id.action_dashboardFragment_to_howToUseFragment)
        }
        _binding?.ivQrMenu?.setAnalyticsClickListener("dashboard_qr_menu_click") {
            FirebaseEventsHelper.postAnalytic("dashboard_qr_menu_click")
            navigateSafely(R.id.action_dashboardFragment_to_shareFragment)

        }
        _binding?.menubtn?.setAnalyticsClickListener("dashboard_menu_click") {
            if (_binding?.drawerLayout?.isDrawerOpen(GravityCompat.START) == false) {
                _binding?.drawerLayout?.openDrawer(GravityCompat.START)
            } else
                _binding?.drawerLayout?.closeDrawer(GravityCompat.END)
        }

        _binding?.receivebtn?.setAnalyticsClickListener("dashboard_receive_click") {
            Constants.selectionQRType = ""
            // Receive leaves Constants.selectionType as it is, so it holds whatever onResume or an
            // earlier button left there.
            isSend = false
            pos = 3
            requireActivity().checkPermissions(
                {
                    openHomeActivity()
                },
                {
                }
            )
        }

        _binding?.lyTransferToPC?.setAnalyticsClickListener("dashboard_transfer_to_pc_click") {
            // Check if WiFi is connected
            if (!WiFiConnectionHelper.isWiFiConnected(requireContext())) {
                // PC transfer needs a WiFi connection; without one, a long toast explains this and
                // the click ends with pos and selectionType unchanged.
                android.widget.Toast.makeText(
                    requireContext(),
                    getString(R.string.pc_transfer_wifi_required),
                    android.widget.Toast.LENGTH_LONG
                ).show()
                return@setAnalyticsClickListener
            }

            // Navigate to Content Browser with PC transfer mode
            isSend = true
            Constants.selectionQRType = ""
            // pcTransfer in selectionType is what onResume checks to keep this mode when the user
            // comes back to the dashboard.
            Constants.selectionType = Constants.pcTransfer
            pos = 6
            openHomeActivity()
        }


    }

    private fun setUpBilling() {
        // Refreshes purchase state so billingHelper.isSubscribed reflects existing purchases; this
        // runs once per view creation.
        billingHelper.queryPurchases()
    }

    private fun checkStoragePermissionAndUpdate() {
        // From Android 10 the card is refreshed and the screen opened without a runtime check.
        // Before that, READ_EXTERNAL_STORAGE must already be granted; otherwise the consent dialog
        // leads to a permission request, and a grant only refreshes the card, so the storage
        // screen opens on the next tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage - no permission check needed
                updateStorageUI()
                openHomeActivity()
        } else {
            // Pre-Android 10 - check legacy storage permission
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                updateStorageUI()
                openHomeActivity()
            } else {
                showStoragePermissionPrompt()
            }
        }
    }

    private fun showStoragePermissionPrompt() {
        showDataPrivacyConsentDialog {
            requestStoragePermission()
        }
    }

    private fun showDataPrivacyConsentDialog(onConsent: () -> Unit) {
        // Check fragment and activity attachment
        if (!isAdded || activity == null) return
        
        // Plain dialog with a transparent, full-width window; Allow dismisses first and then runs
        // onConsent, Cancel only dismisses, and the dialog is not kept in a field.
        val dialog = android.app.Dialog(requireContext())
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_storage_consent)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT)
        val allowBtn = dialog.findViewById<TextView>(R.id.btnAllow)
        val cancelBtn = dialog.findViewById<TextView>(R.id.btnCancel)
        allowBtn.setOnClickListener {
            dialog.dismiss()
            onConsent()
        }
        cancelBtn.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun requestStoragePermission() {
        // From Android 11 this opens the all-files-access settings page for this package, falling
        // back to the general all-files-access list if that page cannot be started; the answer
        // comes back in onActivityResult. Earlier versions show the runtime dialog, answered in
        // onRequestPermissionsResult, and both use request code 1001.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Android 11+ - needs MANAGE_EXTERNAL_STORAGE
            try {
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:${requireContext().packageName}")
                startActivityForResult(intent, STORAGE_PERMISSION_REQUEST_CODE)
            } catch (e: Exception) {
                val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                startActivityForResult(intent, STORAGE_PERMISSION_REQUEST_CODE)
            }
        } else {
            // Android 10 and below - use READ_EXTERNAL_STORAGE
            requestPermissions(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                STORAGE_PERMISSION_REQUEST_CODE
            )
        }
    }

    private fun updateStorageUI() {
        // Sizes are read on the IO dispatcher and views are updated on Main. The launch uses the
        // fragment's lifecycleScope, so it can finish after the view is gone, which the ?.
        // accesses on _binding cover.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val totalSpace = StorageUtils().getTotalInternalMemorySize()
                val usedSpace = StorageUtils().usedMemorySize()
                val availableSpace = totalSpace - usedSpace

                // Worked example, with sizes treated as bytes: a total of 64 GiB with 48 GiB used
                // gives 48/64*100 = 75 for both bars, and the 16 GiB available, divided by 1024^3,
                // shows "16.0". toInt truncates, so 74.9 % becomes 74.
                val percentageUsed = ((usedSpace.toFloat() / totalSpace.toFloat()) * 100).toInt()

                // Switch to main thread for UI updates
                withContext(Dispatchers.Main) {
                    _binding?.circularProgressStorage?.progress = percentageUsed
                    _binding?.progressStorage?.progress = percentageUsed
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    _binding?.tvAvailableSize?.text = "%.1f".format(availableSpace / (1024.0 * 1024.0 * 1024.0))
                    _binding?.tvAvailableUnit?.text = "GB"
                }
            } catch (e: Exception) {
                // Any failure while reading sizes falls back to zeroed bars and "0" GB.
                Log.e("DashboardFragment", "Error updating storage UI: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    _binding?.circularProgressStorage?.progress = 0
                    _binding?.progressStorage?.progress = 0
                    _binding?.tvAvailableSize?.text = "0"
                    _binding?.tvAvailableUnit?.text = "GB"
                }
            }
        }
    }

    private fun setStorageValues() {
        // Runs once per view creation. Before Android 10 without READ_EXTERNAL_STORAGE, the card
        // shows the prompt text in tvBottomSpace and zeroed values instead of reading sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage - update without permission
            updateStorageUI()
        } else {
            // Pre-Android 10 - check legacy storage permission
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                updateStorageUI()
            } else {
                // Disable storage functionality when permission is denied
                _binding?.tvBottomSpace?.text = getString(R.string.allow_storage_permission)
                _binding?.circularProgressStorage?.progress = 0
                _binding?.progressStorage?.progress = 0
                _binding?.tvAvailableSize?.text = "0"
                _binding?.tvAvailableUnit?.text = "GB"
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Only one permission is requested under this code, so only the first result is
            // checked; an empty array from a cancelled request, or a denial, leaves the card as it
            // was.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateStorageUI()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not used. On Android 11+ the current all-files-access state is checked
        // directly, and below Android 11 the card is refreshed whatever the result.
        if (requestCode == STORAGE_PERMISSION_REQUEST_CODE) {
            // Check permission status after returning from settings
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ - check MANAGE_EXTERNAL_STORAGE
                if (Environment.isExternalStorageManager()) {
                    updateStorageUI()
                }
            } else {
                // Pre-Android 11 - update directly
                updateStorageUI()
            }
        }
    }

    companion object {
        /**
         * Shared by the runtime permission request and the settings-screen launch, so both result
         * callbacks recognize their own answer.
         */
        private const val STORAGE_PERMISSION_REQUEST_CODE = 1001
    }


    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Every item falls through to closing the drawer, and returning true marks the item as
        // selected. Rating, privacy policy and theme wait 300 ms before opening. Home and
        // ad_call_tracking only close the drawer, and home also posts an event.
        when (item.itemId) {
            R.id.rate_us -> {
                FirebaseEventsHelper.postAnalytic("drawer_rate_us_click")
                // Delay to allow drawer animation to finish smoothly
                view?.postDelayed({
                    // The completion callback is empty, so finishing the rating leaves this screen
                    // unchanged.
                    RatingDialogHelper.showRatingDialog(this, true) {
                        // Callback when rating is completed from drawer
                    }
                }, 300)
            }

            R.id.share -> {
                FirebaseEventsHelper.postAnalytic("drawer_share_click")
                navigateSafely(R.id.action_dashboardFragment_to_shareFragment)
            }

            R.id.home -> {
                FirebaseEventsHelper.postAnalytic("drawer_home_click")
            }
            R.id.privacy_policy ->{
                FirebaseEventsHelper.postAnalytic("drawer_privacy_policy_click")
                // Delay navigation slightly to allow drawer to close smoothly
                view?.postDelayed({
                    // Opens the policy link from resources in an external viewer; any failure,
                    // such as no app being able to handle it, is swallowed silently.
                    try {
                        val privacyPolicyUrl = getString(R.string.privacy_policy_url)
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl)))
                    } catch (_: Exception) {
                    }
                }, 300)
            }

            R.id.language -> {
                // This navigateSafely call takes its analytics event name as a parameter instead
                // of a separate postAnalytic call.
                navigateSafely(
                    R.id.action_dashboardFragment_to_languageSelectionFragment,
                    eventName = "drawer_language_navigation"
                )
            }
            R.id.removeAds -> {
                FirebaseEventsHelper.postAnalytic("drawer_remove_ad_click")
                if (Constants.shouldShowNewPremium) {
                    navigateSafely(R.id.action_dashboardFragment_to_modernPremiumFragment)
                } else {
                    navigateSafely(R.id.action_dashboardFragment_to_premiumFragment)
                }
            }
            R.id.theme -> {
                FirebaseEventsHelper.postAnalytic("drawer_theme_click")
                // Delay dialog to allow drawer animation to finish smoothly
                view?.postDelayed({
                    showThemeSelectionDialog()
                }, 300)
            }

            R.id.ad_call_tracking -> {

            }
        }

        // Close drawer after handling menu item
        _binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        return true
    }


    fun openHomeActivity() {
        // pos 2 goes to history regardless of subscription. For other values, non-subscribers see
        // an interstitial first when that destination's flag is set, and subscribers navigate
        // directly; values without a branch (0 or 7) do nothing. Example: pos 3, not subscribed
        // and shouldLoadIntRecHome true. The ad is requested, its callback queues the receive
        // screen, and pos returns to 0 only when the queued runnable runs 200 ms later.
        if (pos == 2) {
            navigateSafely(R.id.action_dashboardFragment_to_historyFragment)
        }
        else {
            if (!PurchaseConstants.isSubscribed){
                when (pos) {
                    1 -> { // Send
                        if (Constants.shouldLoadIntSendHome) {
                            // Ad branches leave pos unchanged here, because
                            // executePendingNavigation resets it after its attempt. Send, receive
                            // and PC transfer use the send/receive interstitial unit, while invite
                            // and storage use the home unit.
                            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntSendRecId()) { _ ->
                                setPendingNavigation {
                                    navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                                }
                                executePendingNavigation()
                            }
                        } else {
                            navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                            pos = 0
                        }
                    }
                    3 -> { // Receive
                        if (Constants.shouldLoadIntRecHome) {
                            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntSendRecId()) { _ ->
                                setPendingNavigation {
                                    navigateSafely(R.id.action_dashboardFragment_to_receiveDataFragment)
                                }
                                executePendingNavigation()
                            }
                        } else {
                            navigateSafely(R.id.action_dashboardFragment_to_receiveDataFragment)
                            pos = 0
                        }
                    }
                    4 -> { // Invite
                        if (Constants.shouldLoadIntInvite) {
                            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntId()) { _ ->
                                setPendingNavigation {
                                    val sendIntent = Intent()
                                    sendIntent.action = Intent.ACTION_SEND
                                    // Shares a plain-text message with a store link built from
                                    // this app's package name through ACTION_SEND.
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + requireActivity().packageName)
                                    sendIntent.type = "text/plain"
                                    startActivity(sendIntent)
                                    pos = 0
                                }
                                executePendingNavigation()
                            }
                        } else {
                            val sendIntent = Intent()
                            sendIntent.action = Intent.ACTION_SEND
                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: https://play.google.com/store/apps/details?id=" + requireActivity().packageName)
                            sendIntent.type = "text/plain"
                            startActivity(sendIntent)
                            pos = 0
                        }
                    }
                    5 -> { // Storage
                        if (Constants.shouldShowSpaceInt) {
                            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntId()) { _ ->
                                setPendingNavigation {
                                    navigateSafely(R.id.action_dashboardFragment_to_spaceInfoFragment)
                                }
                                executePendingNavigation()
                            }
                        } else {
                            navigateSafely(R.id.action_dashboardFragment_to_spaceInfoFragment)
                            pos = 0
                        }
                    }
                    6 -> { // PC Transfer
                        // PC transfer reuses the send flag and destination;
                        // Constants.selectionType, set to pcTransfer by the button, is what sets
                        // it apart from a normal send.
                        if (Constants.shouldLoadIntSendHome) {
                            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntSendRecId()) { _ ->
                                setPendingNavigation {
                                    navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                                }
                                executePendingNavigation()
                            }
                        } else {
                            navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                            pos = 0
                        }
                    }
                }
            }
            else{
                // Subscribers get no interstitials: navigation happens at once and pos is reset
                // right after.
                when (pos) {
                    1 -> {
                        navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                        pos = 0
                    }
                    3 -> {
                        navigateSafely(R.id.action_dashboardFragment_to_receiveDataFragment)
                        pos = 0
                    }
                    4 -> {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        // This branch takes the message and MIME type from string resources,
                        // formatting the package name into the message.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_share_message, requireActivity().packageName))
                        sendIntent.type = getString(R.string.mime_type_text_plain)
                        startActivity(sendIntent)
                        pos = 0
                    }
                    5 -> {
                        navigateSafely(R.id.action_dashboardFragment_to_spaceInfoFragment)
                        pos = 0
                    }
                    6 -> { // PC Transfer
                        // Navigate directly to Content Browser for PC transfer
                        navigateSafely(R.id.action_dashboardFragment_to_contentBrowserFragment)
                        pos = 0
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the exit confirmation, filled with a native ad when allowed. It returns
     * early while one is already showing, or when the fragment is detached or its activity is
     * ending. The dialog cannot be cancelled by back or outside touches, so its buttons are the
     * user's only way to close it. They stay hidden behind a progress bar until an ad arrives or
     * the 5 s timer fires, unless no ad is wanted. onExit runs only from the delete button.
     */
    private fun exitDialog(onExit: () -> Unit) {
        // Check if dialog is already showing to prevent leaks
        if (exitDialogInstance?.isShowing == true) {
            return
        }
        
        // Check fragment and activity are still valid
        if (!isAdded || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        
        val binding = FragmentExitDialogBinding.inflate(LayoutInflater.from(requireContext()))
        // Stored in exitDialogInstance before it is shown, so the guard above and onDestroyView
        // can see it.
        val exitDialog = Dialog(requireContext()).also { exitDialogInstance = it }
        exitDialog.setCancelable(false)
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        exitDialog.setContentView(binding.root)

        // Make dialog full width
        val window = exitDialog.window
        // Transparent, full-width window with zero margins and no decor padding, so the layout's
        // own background gives the dialog its shape; the inset background set before show replaces
        // this one.
        window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            val params = it.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.horizontalMargin = 0f
            params.verticalMargin = 0f
            it.attributes = params
            it.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Remove any padding/margins from window decor
            it.decorView.setPadding(0, 0, 0, 0)
        }

        // Remove margins from the root container
        val layoutParams = binding.root.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.setMargins(0, 0, 0, 0)

        // Load native ad if available
        if (
            !PurchaseConstants.isSubscribed && requireActivity().isNetworkAvailable() &&
            Constants.shouldShowNativeOnExit && Constants.shouldLoadAds
        ) {
            // After 5 s the buttons are revealed and the spinner hidden even if no ad was
            // delivered; the coroutine lives in the fragment's lifecycleScope, hence the
            // attachment check.
            lifecycleScope.launch {
                delay(5000)
                if (isAdded && !isDetached) {
                    binding.progressBar.gone()
                    binding.lyButtons.visible()
                }
            }
            // LiveData hands a newly active observer its current value, so a cached ad fills the
            // dialog at once. Whether the ad is set, rejected or null, the buttons end up visible
            // and the spinner hidden.
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) { unifiedNativeAd ->
                // Check if fragment is still attached before updating UI
                if (!isAdded || isDetached) return@observe
                
                if (unifiedNativeAd != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(
                            ColorDrawable(
                            ContextCompat.getColor(requireContext(), R.color.white)))
                        .build()
                    try {
                        binding.adNative.visible()
                        binding.adNative.setStyles(styles)
                        binding.adNative.setNativeAd(unifiedNativeAd)
                        binding.lyButtons.visible()
                        binding.progressBar.gone()
                        NativeAds.trackNativeAdShow()
                    } catch (e: IllegalStateException) {
                        android.util.Log.e("DashboardFragment", "Failed to set native ad in dialog: ${e.message}", e)
                        binding.adNative.gone()
                        binding.lyButtons.visible()
                        binding.progressBar.gone()
                    } catch (e: Exception) {
                        android.util.Log.e("DashboardFragment", "Failed to set native ad in dialog: ${e.message}", e)
                        binding.adNative.gone()
                        binding.lyButtons.visible()
                        binding.progressBar.gone()
                    }
                } else {
                    binding.progressBar.gone()
                    binding.adNative.gone()
                    binding.lyButtons.visible()
                }
            }
        } else {
            // No ad is wanted (subscribed, offline, or either flag off), so the buttons show
            // immediately.
            binding.progressBar.gone()
            binding.adNative.gone()
            binding.lyButtons.visible()
        }

        // Prepare inset for exit dialog
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)
        // Show dialog if not already showing
        exitDialog.apply {
            // InsetDrawable pads 60 pixels on every side, so the dialog content sits 60 px inside
            // the window bounds over a transparent background.
            window?.setBackgroundDrawable(inset)
            if (!isShowing) show()
        }

        binding.btnCancel.setAnalyticsClickListener("dashboard_exit_dialog_cancel_click") { exitDialog.dismiss() }
        // Delete dismisses first and then runs onExit, which in showExitDialog finishes the
        // activities.
        binding.btnDelete.setAnalyticsClickListener("dashboard_exit_dialog_delete_click") { exitDialog.dismiss(); onExit() }
    }

    /**
     * The exit dialog is dismissed before the binding is cleared, and callbacks that arrive later
     * see a null _binding.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Dismiss exit dialog if showing to prevent window leaks
        exitDialogInstance?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        _binding = null
    }

    /**
     * selectionType is settled first, then ad loading, then queued navigation. pcTransfer is kept;
     * otherwise selectionType is cleared only when nothing is queued and pos is 0, so a send flow
     * paused by an interstitial keeps its sender mode. Any navigation still queued, for example
     * while an interstitial covered the screen, is scheduled here.
     */
    override fun onResume() {
        super.onResume()
        // If returning from PC transfer, don't reset selectionType
        if (Constants.selectionType == Constants.pcTransfer) {
            // Keep selectionType as pcTransfer
        } else if (pendingNavigation == null && pos == 0) {
            // Reset selectionType only if not in PC transfer mode
            Constants.selectionType = ""
        }
        showNativeAd()
        
        // Execute any pending navigation now that we're resumed
        executePendingNavigation()
    }

    private fun showNativeAd() {
        // Returns before a view exists. Otherwise it asks NativeAds for an ad, which the dashboard
        // observer displays, or hides the ad views when subscribed or ads are off.
        if (_binding == null) return
        if (!PurchaseConstants.isSubscribed) {
            if (Constants.shouldLoadAds ) {
                NativeAds.loadNativeAds(requireContext())
            }else{
                _binding?.nativeAdLoader?.gone()
                _binding?.adNative?.gone()
            }
        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
    }

    override fun onStart() {
        super.onStart()
        // Requests a load whenever ads are enabled, leaving the subscription check to the
        // observers; showNativeAd in onResume requests again after this.
        loadNativeAd()
    }

    private fun loadNativeAd() {
        // Load native ad for dashboard
        if (Constants.shouldLoadAds ) {
            NativeAds.loadNativeAds(requireContext())
        }
    }


    private fun getIntId(): String {
        // INT_HOME_ID is the interstitial unit for invite and storage; getIntSendRecId supplies
        // the one for send, receive, PC transfer and the data transfer card.
        return Constants.INT_HOME_ID
    }

    private fun getIntSendRecId(): String{
        return Constants.INT_SEND_REC_ID
    }
    
    /**
     * Set a pending navigation action to be executed when fragment is resumed/attached
     * @param navigation The navigation action to perform
     */
    fun setPendingNavigation(navigation: () -> Unit) {
        // A newer action replaces any queued one, so only the latest queued navigation can run.
        synchronized(navigationLock) {
            // Clear any existing pending navigation to prevent stale actions
            pendingNavigation = null
            pendingNavigation = navigation
        }
    }
    
    /**
     * Execute pending navigation if fragment is attached and activity is in valid state
     */
    fun executePendingNavigation() {
        // Only execute if there's a pending navigation
        if (pendingNavigation == null) {
            // Nothing is queued, so nothing is posted. This read happens without the lock; the
            // locked take inside the runnable decides whether anything runs.
            return
        }
        
        // Use view's post delayed to ensure we're on the correct thread and after a brief delay
        view?.postDelayed({
            // Runs 200 ms later on the main thread through the view's handler. If there is no view
            // at call time, nothing is posted and the action stays queued for the next call, such
            // as onResume's. Taking and clearing under the lock keeps two posted runnables from
            // both running the same action.
            val navigationToExecute: (() -> Unit)? = synchronized(navigationLock) {
                pendingNavigation?.also {
                    pendingNavigation = null
                }
            }
            
            // When the fragment or activity is no longer usable, the action is dropped rather than
            // re-queued. pos returns to 0 on every path (success, exception or dropped), so the
            // next button press starts fresh and onResume can clear selectionType again.
            if (navigationToExecute != null) {
                // Check if fragment is still valid and attached before executing navigation
                if (isAdded && !isDetached && !isRemoving &&
                    view != null &&
                    activity != null && !requireActivity().isFinishing &&
                    !requireActivity().isDestroyed) {
                    try {
                        android.util.Log.d("DashboardFragment", "Executing pending navigation")
                        navigationToExecute.invoke()
                        pos = 0
                    } catch (e: IllegalStateException) {
                        android.util.Log.e("DashboardFragment", "Navigation failed - fragment state invalid: ${e.message}", e)
                        pos = 0
                    } catch (e: Exception) {
                        android.util.Log.e("DashboardFragment", "Error executing pending navigation: ${e.message}", e)
                        pos = 0
                    }
                } else {
                    android.util.Log.w("DashboardFragment", "Cannot execute pending navigation - fragment not attached or activity invalid")
                    pos = 0
                }
            }
        }, 200)
    }

    private fun setupBackPressHandler() {
        // Enabled from the start and tied to viewLifecycleOwner, so while the dashboard's view
        // exists every back press opens the exit dialog instead of the default back handling.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                showExitDialog()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun showExitDialog() {
        exitDialog {
            // finishAffinity finishes this activity and the activities below it in the task that
            // share its affinity.
            requireActivity().finishAffinity()
        }
    }

    private fun showThemeSelectionDialog() {
        // Check if fragment is attached and activity is valid before showing dialog
        if (!isAdded || requireActivity().isFinishing || requireActivity().isDestroyed) return
        
        // The saved mode preselects its radio button, and a saved value matching none leaves all
        // of them unchecked. Apply saves the chosen mode, falling back to light when nothing is
        // checked, then recreates the activity so the theme takes effect; closing without Apply
        // changes nothing. Example: a saved THEME_DARK checks radioDarkMode, and tapping Apply
        // untouched saves dark again and still recreates.
        val dialogBinding = DialogThemeSelectionBinding.inflate(LayoutInflater.from(requireContext()))
        val dialog = Dialog(requireContext())
        dialog.setCancelable(true)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        
        // Prepare inset for theme dialog
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 60)

        // Set background inset right before showing
        dialog.window?.setBackgroundDrawable(inset)

        // Set current theme selection (0 = light, 1 = dark, 2 = system default)
        val currentThemeMode = ThemeManager.getSavedThemeMode(requireContext())
        when (currentThemeMode) {
            ThemeManager.THEME_LIGHT -> dialogBinding.radioLightMode.isChecked = true
            ThemeManager.THEME_DARK -> dialogBinding.radioDarkMode.isChecked = true
            ThemeManager.THEME_SYSTEM_DEFAULT -> dialogBinding.radioSystemDefault.isChecked = true
        }


        dialogBinding.btnApply.setAnalyticsClickListener("dashboard_theme_dialog_apply_click") {
            val selectedThemeMode = when {
                dialogBinding.radioLightMode.isChecked -> ThemeManager.THEME_LIGHT
                dialogBinding.radioDarkMode.isChecked -> ThemeManager.THEME_DARK
                dialogBinding.radioSystemDefault.isChecked -> ThemeManager.THEME_SYSTEM_DEFAULT
                else -> ThemeManager.THEME_LIGHT
            }

            ThemeManager.changeThemeMode(requireContext(), selectedThemeMode)
            dialog.dismiss()
            
            // Restart activity to apply theme changes
            requireActivity().recreate()
        }

        if (!dialog.isShowing) dialog.show()

    }


}
