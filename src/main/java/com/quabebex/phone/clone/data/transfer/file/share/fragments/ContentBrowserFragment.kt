/*
 * Hosts a tabbed picker for images, videos, apps, files, music and contacts, and turns the
 * selection held in an activity-scoped SelectionViewModel into a Send button that leads to either
 * the send-to-PC flow or the send-data flow. Each change to the selection calls updateData, which
 * shows or hides the Send and Clear buttons and rewires Send's destination. For the sender and
 * PC-transfer flows the screen checks storage access when it opens and asks for it through a
 * consent dialog. A grant, whether it comes back through the settings launcher, onResume or
 * onRequestPermissionsResult, makes every created tab reload through refreshAllTabsData. The
 * on-screen back button and the system back gesture both go through navigateBackToDashboard, which
 * can show an interstitial ad first, and the binding is nulled in onDestroyView, so all view
 * access uses safe calls.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.material.tabs.TabLayoutMediator
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.findNavControllerSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.safeExecuteAfterAd
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ContentBrowserFragment : Hilt_ContentBrowserFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through a safe call, so
     * delayed work, observers and result callbacks that run after the view is gone skip their view
     * updates instead of crashing.
     */
    private var _binding: com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentContentBrowserBinding? = null
    /**
     * Scoped to the host activity, so the selection outlives this fragment's view, and any other
     * fragment that asks the activity for this ViewModel gets the same instance.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()
    /**
     * Set just before the all-files settings screen opens. Whichever of the launcher callback or
     * onResume first sees access granted clears it, so the tabs refresh once per trip to settings.
     */
    private var pendingRefreshAfterAllFilesAccess = false

    companion object {
        /**
         * Passed to requestPermissions and matched in onRequestPermissionsResult to pick out the
         * storage request's answer.
         */
        private const val REQUEST_CODE_STORAGE_READ = 2001
    }

    /**
     * Registered in a field initializer because activity result launchers must be registered
     * before the fragment is started. The result code is ignored, and access is checked again with
     * isExternalStorageManager instead.
     */
    private val allFilesAccessLauncher =
        registerForActivityResult(androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) { _ ->
            if (isAdded && com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper.isAndroid11OrAbove() && Environment.isExternalStorageManager()) {
                pendingRefreshAfterAllFilesAccess = false
                FirebaseEventsHelper.postAnalytic("content_browser_all_files_access_granted")
                refreshAllTabsData()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding =
            com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentContentBrowserBinding.inflate(
                inflater,
                container,
                false
            )
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic("content_browser_screen_created")
        android.util.Log.d("ContentBrowserFragment", "onViewCreated - selectionType: ${com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType}")
        
        // Load native ad
        if (!com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants.isSubscribed()) {
            NativeAds.loadNativeAds(requireContext(), false)
            // Show the native ad after a short delay
            lifecycleScope.launch {
                // Gives the ad load a head start. showNativeAd observes the ad LiveData, so an ad
                // that arrives later still appears.
                delay(500)
                showNativeAd()
            }
        } else {
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
        
        _binding?.back?.setAnalyticsClickListener("content_browser_back_click") {
            navigateBackToDashboard()
        }
        
        // Setup OnBackPressedDispatcher
        setupBackPressHandler()
        
        // Observe selection changes to update button state
        selectionViewModel.selectedItems.observe(viewLifecycleOwner) {
            updateData()
        }
        
        // Setup clear selection button
        _binding?.btnClearSelection?.setAnalyticsClickListener("content_browser_clear_selection_click") {
            clearAllSelections()
        }

        // The adapter takes this fragment, so the tab pages live in childFragmentManager, which is
        // where refreshAllTabsData and clearAllSelections look for them.
        val adapter = com.quabebex.phone.clone.data.transfer.file.share.adapter.ViewPagerAdapter(this)
        _binding?.viewpager?.adapter = adapter
        // A missing bundle or a missing "position" key both give tab 0.
        val positionArg = arguments?.getInt("position", 0) ?: 0
        _binding?.viewpager?.setCurrentItem(positionArg, false)

        _binding?.viewpager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})
        _binding?.selectDataTabLayout?.setTabTextColors(
            ContextCompat.getColor(requireContext(), R.color.common_text_color_splash_heading_one),
            ContextCompat.getColor(requireContext(), R.color.tab_icon_tint)
        )
        _binding?.selectDataTabLayout?.setTabIconTint(
            ContextCompat.getColorStateList(requireContext(), R.color.tab_icon_tint_selector)
        )
        // If the ViewPager is null, return@let skips building the mediator and the tabs get no
        // titles.
        _binding?.selectDataTabLayout?.let { tabLayout ->
            TabLayoutMediator(
                tabLayout,
                _binding?.viewpager ?: return@let,
            ) { tab, position ->
                when (position) {
                    // Positions 0 to 5 get an icon and a title each; any higher position falls
                    // back to the images icon and title.
                    0 -> {
                        tab.setIcon(R.drawable.ic_img_tb)
                        tab.setText(R.string.images)
                    }

                    1 -> {
                        tab.setIcon(R.drawable.ic_video_tb)
                        tab.setText(R.string.videos)
                    }

                    2 -> {
                        tab.setIcon(R.drawable.ic_apps_tb)
                        tab.setText(R.string.apps)
                    }

                    3 -> {
                        tab.setIcon(R.drawable.ic_docs_tb)
                        tab.setText(R.string.files)
                    }

                    4 -> {
                        tab.setIcon(R.drawable.ic_audios_tb)
                        tab.setText(R.string.music)
                    }

                    5 -> {
                        tab.setIcon(R.drawable.ic_contacts_tb)
                        tab.setText(R.string.contacts)
                    }

                    else -> {
                        tab.setIcon(R.drawable.ic_img_tb)
                        tab.setText(R.string.images)
                    }
                }
            }?.attach()
        }
        // This runs after the mediator attaches, so the requested position stays selected.
        _binding?.viewpager?.setCurrentItem(positionArg, false)
        // Keeps one page on each side of the current one alive, so refreshAllTabsData and the list
        // pass in clearAllSelections reach only tabs that have been created and are still in
        // childFragmentManager.
        _binding?.viewpager?.setOffscreenPageLimit(1)
        
        // Update button state
        updateData()
        
        // The storage check runs only for the sender and PC-transfer flows; any other
        // selectionType opens the screen without asking.
        if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType == com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.sender || com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType == com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.pcTransfer) {
            checkStoragePermissionAndRequestOrOpenSettings()
        }
    }

    override fun onResume() {
        super.onResume()
        // Catches a grant when the user comes back from settings. The flag is checked so that an
        // ordinary resume does not refresh the tabs.
        if (pendingRefreshAfterAllFilesAccess && isAdded && AndroidVersionHelper.isAndroid11OrAbove() && Environment.isExternalStorageManager()) {
            pendingRefreshAfterAllFilesAccess = false
            FirebaseEventsHelper.postAnalytic("content_browser_all_files_access_granted")
            refreshAllTabsData()
        }
    }

    /**
     * Returns early when access is already granted: below Android 11 every entry of
     * STORAGE_READ_PERMISSIONS must be granted, and from 11 on the app must be the external
     * storage manager. Otherwise a consent dialog is shown, and only Allow leads on to a system
     * request.
     */
    private fun checkStoragePermissionAndRequestOrOpenSettings() {
        if (!com.quabebex.phone.clone.data.transfer.file.share.utils.AndroidVersionHelper.isAndroid11OrAbove()) {
            if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.STORAGE_READ_PERMISSIONS.all { permission ->
                    ContextCompat.checkSelfPermission(requireContext(), permission) == android.content.pm.PackageManager.PERMISSION_GRANTED
                }) return
        } else {
            if (android.os.Environment.isExternalStorageManager()) return
        }
        com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper.showStorageReadConsent(
            activity = requireActivity(),
            onAllow = {
                if (!isAdded) return@showStorageReadConsent
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // Set before launching so onResume can still refresh if the launcher callback
                    // does not see the grant.
                    pendingRefreshAfterAllFilesAccess = true
                    try {
                        // Opens the settings page for this package via a package: URI. If starting
                        // it throws, for example when no activity handles the action, the catch
                        // opens the general all-files-access list instead.
                        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        intent.data = Uri.parse("package:${requireContext().packageName}")
                        allFilesAccessLauncher.launch(intent)
                    } catch (_: Exception) {
                        allFilesAccessLauncher.launch(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
                    }
                } else {
                    // The answer arrives in onRequestPermissionsResult under
                    // REQUEST_CODE_STORAGE_READ, where it is logged and the tabs are refreshed on
                    // a grant.
                    requestPermissions(com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.STORAGE_READ_PERMISSIONS, REQUEST_CODE_STORAGE_READ)
                }
            },
            onCancel = {
                com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic("content_browser_storage_read_consent_cancelled")
            }
        )
    }

    /**
     * Dispatches on concrete type because each tab class has its own refreshData. Fragments of any
     * other type in childFragmentManager are skipped.
     */
    private fun refreshAllTabsData() {
        childFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment -> fragment.refreshData()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileVideoFragment -> fragment.refreshData()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment -> fragment.refreshData()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAudioFragment -> fragment.refreshData()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAppsFragment -> fragment.refreshData()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment -> fragment.refreshData()
            }
        }
    }

    /**
     * Deprecated callback that pairs with the fragment-level requestPermissions call above.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_STORAGE_READ) {
            // An empty result, such as from an interrupted request, counts as denied, and every
            // permission must be granted: with two permissions and one denied, granted is false
            // and the tabs are not refreshed.
            val granted = grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
            com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper.postAnalytic(
                if (granted) "content_browser_storage_read_granted" else "content_browser_storage_read_denied"
            )
            if (granted && isAdded) refreshAllTabsData()
        }
    }

    /**
     * Returns -1 once the view is gone.
     */
    fun getViewPagerCurrentItem(): Int {
        return _binding?.viewpager?.currentItem ?: -1
    }

    /**
     * Called on every selection change and after clearing. With 3 items selected, Send's text
     * becomes the send string plus " (3)". The click listener is set again on each call, replacing
     * the previous one. An empty selection makes Send INVISIBLE, so it keeps its layout space,
     * while Clear becomes GONE.
     */
    fun updateData() {
        val selectedCount = selectionViewModel.getSelectionCount()
        if (selectedCount > 0) {
            _binding?.btnTransfer?.text = getString(R.string.send) + " ($selectedCount)"
            _binding?.btnTransfer?.visibility = View.VISIBLE
            _binding?.btnClearSelection?.visibility = View.VISIBLE
            _binding?.btnTransfer?.setAnalyticsClickListener("content_browser_transfer_click") {
                // Read when Send is clicked rather than when the listener is set, so it reflects
                // selectionType at click time.
                val isPCTransfer = com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType ==
                        com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.pcTransfer
                android.util.Log.d("ContentBrowserFragment", "Send button clicked. selectionType: ${com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType}, isPCTransfer: $isPCTransfer")
                if (isPCTransfer) {
                    android.util.Log.d("ContentBrowserFragment", "Navigating to SendToPCFragment")
                    navigateSafely(R.id.action_contentBrowserFragment_to_sendToPCFragment)
                } else {
                    // An empty selectionType is set to sender before the send-data screen opens.
                    if (com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType.isEmpty()) {
                        com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.selectionType = com.quabebex.phone.clone.data.transfer.file.share.utils.Constants.sender
                    }
                    android.util.Log.d("ContentBrowserFragment", "Navigating to SendDataFragment")
                    navigateSafely(R.id.action_contentBrowserFragment_to_sendDataFragment)
                }
            }

        } else {
            _binding?.btnTransfer?.text = getString(R.string.send)
            _binding?.btnTransfer?.visibility = View.INVISIBLE
            _binding?.btnClearSelection?.visibility = View.GONE
        }
    }
    
    /**
     * First looks up each tab by the tag "f" plus its position, which is how ViewPager2's
     * FragmentStateAdapter tags its pages when item ids equal positions. Then it sweeps
     * childFragmentManager.fragments as well, so a tab found by both passes has clearAllSelections
     * called twice.
     */
    private fun clearAllSelections() {
        val tagPrefix = "f"
        // Matches the six positions, 0 to 5, labelled by the TabLayoutMediator above.
        val maxFragments = 6 // Number of tabs in ViewPagerAdapter
        
        // Try to clear fragments by tag first
        for (i in 0 until maxFragments) {
            val tag = tagPrefix + i
            // Each tab is wrapped on its own, so an exception from one tab does not stop the
            // others from being cleared.
            try {
                val fragment = childFragmentManager.findFragmentByTag(tag)
                when (fragment) {
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment -> fragment.clearAllSelections()
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileVideoFragment -> fragment.clearAllSelections()
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment -> fragment.clearAllSelections()
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAudioFragment -> fragment.clearAllSelections()
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAppsFragment -> fragment.clearAllSelections()
                    is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment -> fragment.clearAllSelections()
                }
            } catch (e: Exception) {
                // Ignored, continue with the next tab
            }
        }
        
        // Also try to clear all fragments from fragments list (fallback)
        childFragmentManager.fragments.forEach { fragment ->
            when (fragment) {
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment -> fragment.clearAllSelections()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileVideoFragment -> fragment.clearAllSelections()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment -> fragment.clearAllSelections()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAudioFragment -> fragment.clearAllSelections()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileAppsFragment -> fragment.clearAllSelections()
                is com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment -> fragment.clearAllSelections()
            }
        }
        
        // Cleared after the tabs: their removals post lists computed from the selection not yet
        // emptied, so the empty list must be posted last.
        selectionViewModel.clearAll()

        // Update UI immediately
        updateData()
    }

    /**
     * Returns early if the fragment is detached or has no view. Otherwise it keeps observing the
     * shared ad LiveData: a null value asks NativeAds to load again, and a later non-null value
     * from that load arrives at this same observer and is shown.
     */
    private fun showNativeAd() {
        if (!isAdded || context == null) return
        // The binding is captured once here, and the observer below uses this reference.
        val binding = _binding ?: return
        
        // Show native ad
        if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) { ad ->
                if (ad != null && context != null) {
                    val styles =
                        NativeTemplateStyle.Builder().withMainBackgroundColor(
                                ColorDrawable(
                                    ContextCompat.getColor(requireContext(), R.color.white)
                                )
                            )
                            .build()
                    // The loading placeholder is hidden before the ad view is filled. If filling
                    // fails, the ad view is hidden too, so the area stays empty and no crash
                    // follows.
                    binding.nativeAdLoader.gone()
                    try {
                        binding.adNative.visible()
                        binding.adNative.setStyles(styles)
                        binding.adNative.setNativeAd(ad)
                    } catch (e: IllegalStateException) {
                        android.util.Log.e(
                            "ContentBrowserFragment",
                            "Failed to set native ad: ${e.message}",
                            e
                        )
                        binding.adNative.gone()
                    } catch (e: Exception) {
                        android.util.Log.e(
                            "ContentBrowserFragment",
                            "Failed to set native ad: ${e.message}",
                            e
                        )
                        binding.adNative.gone()
                    }
                } else {
                    // Retry loading if ad is null
                    NativeAds.loadNativeAds(requireContext())
                }
            }
        } else {
            binding.nativeAdLoader.gone()
            binding.adNative.gone()
        }
    }

    /**
     * Enabled from the start, so it takes every back press while this view exists. Tying it to
     * viewLifecycleOwner removes it when the view is destroyed.
     */
    private fun setupBackPressHandler() {
        val callback = object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateBackToDashboard()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }
    
    /**
     * When the entry below this one on the back stack is the dashboard, an interstitial may be
     * shown before navigating up; otherwise it navigates up straight away. In both branches a
     * pcTransfer selectionType is reset to empty, while sender is left as it is.
     */
    private fun navigateBackToDashboard() {
        val navController = findNavControllerSafely() ?: return
        
        // Check if we have a previous destination
        val previousDestId = navController.previousBackStackEntry?.destination?.id
        // A null back-stack entry gives a null id, which counts as not from the dashboard.
        val isFromDashboard = previousDestId == R.id.dashboardFragment
        
        // Only show ads when navigating back to Dashboard
        if (isFromDashboard) {
            // Reset selectionType before navigating
            if (Constants.selectionType == Constants.pcTransfer) {
                Constants.selectionType = ""
            }
            
            // Show ad only when going back to Dashboard
            if (!PurchaseConstants.isSubscribed() && Constants.shouldShowAdOnBack) {
                // Navigation happens only in goForward, so going back waits for the ad flow to
                // report that it has finished.
                AdMobInterstitial.loadAndShowInterstitialAd(
                    activity = requireActivity(),
                    adUnitId = getIntId(),
                    goForward = {
                        // Navigate directly after ad completes
                        safeExecuteAfterAd(100) {
                            navigateUpSafely()
                        }
                    })
            } else {
                navigateUpSafely()
            }
        } else {
            // Normal back navigation for internal screens
            // Reset selectionType if it's pcTransfer
            if (Constants.selectionType == Constants.pcTransfer) {
                Constants.selectionType = ""
            }
            navigateUpSafely()
        }
    }

    /**
     * The home interstitial unit id from Constants is used for the back-to-dashboard ad.
     */
    private fun getIntId(): String {
        return Constants.INT_HOME_ID
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be collected while the fragment itself
        // stays on the back stack.
        _binding = null
    }
}
