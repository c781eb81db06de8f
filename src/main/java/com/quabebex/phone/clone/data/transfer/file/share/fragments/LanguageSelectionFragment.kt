/*
 * Shows the language picker, saves the choice, then sends the user on to the next screen, with a
 * native ad shown below the list. onViewCreated binds the views, fills the list with the saved
 * language pre-selected, and wires the apply button. Each tap in the list only updates
 * selectedLanguageCode; nothing is applied until the apply button runs changeLanguage. When the
 * language really changes, two preference flags are written first, so that onResume can clear the
 * navigate flag and move on after a 500 ms delay. navigateToNextScreen picks dashboard, premium or
 * intro from intro-done, subscription and the Constants flags.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.google.android.ads.nativetemplates.TemplateView
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.LanguageAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentLanguageSelectionBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.Language
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.LanguageManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateWithEventSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val EVENT_LANGUAGE_SCREEN = "language_screen_created"
private const val EVENT_LANGUAGE_APPLY_CLICK = "language_apply_click"
private const val EVENT_LANGUAGE_NAV_DASHBOARD = "language_nav_dashboard"
private const val EVENT_LANGUAGE_NAV_PREMIUM = "language_nav_premium"
private const val EVENT_LANGUAGE_NAV_INTRO = "language_nav_intro"

@AndroidEntryPoint
class LanguageSelectionFragment : Hilt_LanguageSelectionFragment() {

    /**
     * Nulled in onDestroyView, so every use goes through ?. and does nothing once the view is
     * gone.
     */
    private var _binding: FragmentLanguageSelectionBinding? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LanguageAdapter
    private val languages = LanguageManager.languages
    /**
     * Starts empty, is set to the saved code in setupRecyclerView, and is then overwritten by each
     * tap; changeLanguage compares it with the current language.
     */
    private var selectedLanguageCode = ""

    /**
     * Both are lateinit, so initializeViews must run before showNativeAd touches them; onResume
     * runs only after onViewCreated, which keeps this order.
     */
    private lateinit var adNative: TemplateView
    private lateinit var nativeAdLoader: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentLanguageSelectionBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("language_screen_created")

        // Order matters: views are bound before the list, the button and the ad load use them.
        initializeViews()
        setupRecyclerView()
        setupContinueButton()
        loadNativeAd()
    }

    private fun initializeViews() {
        _binding?.let {
            adNative = it.adNative
            nativeAdLoader = it.nativeAdLoader
        }

    }

    private fun setupRecyclerView() {
        _binding?.let {
            recyclerView = it.recyclerViewLanguages
            adapter = LanguageAdapter { language ->
                onLanguageSelected(language)
            }

            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            recyclerView.adapter = adapter

            // Load languages
            adapter.submitList(languages)

            // Pre-select current language
            selectedLanguageCode = LanguageManager.getSavedLanguage(requireContext())
            // Highlights the saved language so that pressing apply without a tap counts as "no
            // change" and just navigates.
            adapter.setSelectedLanguage(selectedLanguageCode)
        }

    }

    private fun setupContinueButton() {
        _binding?.btnApply?.setAnalyticsClickListener("language_apply_click") {
            changeLanguage()
        }
    }

    private fun changeLanguage() {
        // Set true before the coroutine starts, so it is already true during the async work; this
        // class does not clear it.
        Constants.isLanguageChangeInProgress = true

        lifecycleScope.launch {
            try {
                // Same language: skip the prefs writes and the change and navigate at once, so
                // onResume finds no flag and does not navigate a second time.
                if (!LanguageManager.isLanguageDifferent(selectedLanguageCode)) {
                    navigateToNextScreen()
                    return@launch
                }

                // Set the navigation flag read in onResume() before changing the language
                withContext(Dispatchers.IO) {
                    PrefUtilss(requireContext()).setBool("language_selected", true)
                    PrefUtilss(requireContext()).setBool("navigate_after_language_change", true)
                }

                // Now change the language
                LanguageManager.changeLanguage(requireContext(), selectedLanguageCode)

            } catch (e: Exception) {
                Log.e("LanguageSelection", "Error changing language: ${e.message}", e)
                // Navigation needs an attached fragment; if the view is already going away, the
                // error is only logged.
                if (isAdded && !isDetached && !isRemoving) {
                    navigateToNextScreen()
                }
            }
        }
    }

    private fun onLanguageSelected(language: Language) {
        // Only records the choice; the adapter gets no new selection from here.
        selectedLanguageCode = language.code

    }

    private fun navigateToNextScreen() {
        try {
            when {
                // Example trace: intro done, not subscribed, fromScreen "splash",
                // shouldShowPremium true, shouldShowNewPremium false gives isFromSplash = true and
                // the old premium screen. With intro not done and shouldShowIntro false, the user
                // goes straight to the dashboard.
                PrefUtilss(requireContext()).getBool("isIntroDone") -> {

                    if (PurchaseConstants.isSubscribed()) {
                        navigateWithEventSafely("language_nav_dashboard", R.id.action_languageSelectionFragment_to_dashboardFragment)
                    } else if (Constants.fromScreen == "splash") {

                        when {
                            Constants.shouldShowPremium -> {
                                // Set only on the splash-to-premium path, before navigating.
                                Constants.isFromSplash = true
                                when {
                                    Constants.shouldShowNewPremium -> navigateWithEventSafely("language_nav_premium", R.id.action_languageSelectionFragment_to_modernPremiumFragment)


                                    else -> navigateWithEventSafely("language_nav_premium", R.id.action_languageSelectionFragment_to_premiumFragment)

                                }
                            }

                            else -> navigateWithEventSafely("language_nav_dashboard", R.id.action_languageSelectionFragment_to_dashboardFragment)

                        }
                    } else {

                        navigateWithEventSafely("language_nav_dashboard", R.id.action_languageSelectionFragment_to_dashboardFragment)
                    }
                }

                Constants.shouldShowIntro -> navigateWithEventSafely("language_nav_intro", R.id.action_languageSelectionFragment_to_introFragment)

                else -> navigateWithEventSafely("language_nav_dashboard", R.id.action_languageSelectionFragment_to_dashboardFragment)

            }
        } catch (e: Exception) {
            // Any failure in the pref read or the navigation call is logged and swallowed, so the
            // user stays on this screen.
            Log.e("LanguageSelection", "Navigation failed: ${e.message}", e)
        }
    }

    private fun loadNativeAd() {
        // Starts the shared load early; the result comes back through NativeAds.mNativeMutable,
        // which showNativeAd observes.
        if (Constants.shouldLoadAds) {
            NativeAds.loadNativeAds(requireContext())
        }
    }

    private fun showNativeAd() {
        if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
            // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and nothing
            // touches dead views.
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) {
                if (it != null) {
                    val styles = NativeTemplateStyle.Builder()
                        .withMainBackgroundColor(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    requireContext(),
                                    R.color.white
                                )
                            )
                        )
                        .build()

                    // Ensure nativeAdLoader is hidden
                    nativeAdLoader.gone()

                    // If setting up the template throws, the ad view is hidden rather than left
                    // half-filled; the loader was already hidden above.
                    try {
                        adNative.visible()
                        adNative.setStyles(styles)
                        adNative.setNativeAd(it)
                        NativeAds.trackNativeAdShow()
                    } catch (e: IllegalStateException) {
                        Log.e(
                            "LanguageSelectionFragment",
                            "Failed to set native ad: ${e.message}",
                            e
                        )
                        adNative.gone()
                    } catch (e: Exception) {
                        // Catch any other exceptions
                        Log.e(
                            "LanguageSelectionFragment",
                            "Failed to set native ad: ${e.message}",
                            e
                        )
                        adNative.gone()
                    }

                } else {
                    // A null value means no ad is ready, so another load is asked for and its
                    // result comes back through this same observer.
                    NativeAds.loadNativeAds(requireContext())
                }
            }
        } else {
            // Subscribed users, or ads turned off, get neither the placeholder nor the ad view.
            nativeAdLoader.gone()
            adNative.gone()
        }
    }

    override fun onResume() {
        super.onResume()
        showNativeAd()

        // Set to true only by changeLanguage when the language really differs, and cleared here
        // before the delayed navigation, so it triggers once.
        if (PrefUtilss(requireContext()).getBool("navigate_after_language_change")) {
            Log.d("LanguageSelection", "Navigation flag found, proceeding with navigation")
            PrefUtilss(requireContext()).setBool("navigate_after_language_change", false)

            lifecycleScope.launch {
                // Gives the screen a short pause after resuming before navigating; the attachment
                // check below runs after the wait, since the fragment may have left in the
                // meantime.
                delay(500)
                if (isAdded && !isDetached && !isRemoving) {
                    Log.d("LanguageSelection", "Navigating after language change")
                    navigateToNextScreen()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Clears the shared ad so a later observer gets null, and its null branch asks for a fresh
        // load instead of reusing this ad.
        NativeAds.mNativeMutable.value = null
        super.onDestroyView()
        // Done after super.onDestroyView; from here on the ?. calls above do nothing.
        _binding = null
    }
}
