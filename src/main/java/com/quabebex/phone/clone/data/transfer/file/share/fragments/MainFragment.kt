/*
 * Runs the app's start screen. On first launch it shows a pulsing splash image while the billing
 * subscription flow reports, then, for non-subscribers, requests consent and tries an app-open ad
 * before showing the Get Started button; if billing was already set up, the button appears at
 * once. A Get Started tap goes through checkAndMove, which picks the next screen from Constants
 * flags, the isIntroDone preference and the subscription state. The appOpenFailed flag links a
 * failed ad to the button: after a failure, the next tap shows an interstitial first. All view
 * access goes through the nullable binding, so callbacks that arrive after onDestroyView do
 * nothing.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentMainBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AppOpenManager
import com.quabebex.phone.clone.data.transfer.file.share.newAds.CustomAdManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.ConsentManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateWithEventSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

import dagger.hilt.android.AndroidEntryPoint

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val EVENT_MAIN_GET_STARTED_CLICK = "main_get_started_click"
private const val EVENT_MAIN_PRIVACY_CLICK = "main_privacy_clicked"
private const val EVENT_MAIN_PRIVACY_NAV = "main_privacy_navigation"
private const val EVENT_MAIN_NAV_DASH = "main_nav_dashborad"
private const val EVENT_MAIN_NAV_LANGUAGE = "main_nav_language_selection"
private const val EVENT_MAIN_NAV_INTRO = "main_nav_intro"
private const val EVENT_MAIN_NAV_PREMIUM = "main_nav_premium"

@AndroidEntryPoint
class MainFragment : Hilt_MainFragment() {

    /**
     * Pulse animation on the splash image. It is started only on the splash path and cancelled
     * when the splash ends or the view is destroyed.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Set in onCreateView and cleared in onDestroyView. Every access uses ?., so ad and coroutine
     * callbacks that fire after the view is gone do nothing.
     */
    private var _binding:FragmentMainBinding?=null
    /**
     * True once Get Started has been tapped. onResume replays the tap while it stays true, and
     * onDestroyView resets it to null.
     */
    private var isClicked: Boolean? = null
    /**
     * Kept so onDestroyView can release the manager that displayAppOpen creates. It stays null
     * when no app-open ad was attempted.
     */
    private var appOpenManager: AppOpenManager? = null
    /**
     * Set when the app-open ad fails or throws. The next Get Started tap clears it and shows an
     * interstitial before navigating.
     */
    private var appOpenFailed: Boolean = false

    private lateinit var billingHelper: BillingHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        return _binding?.root
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Constants.fromScreen = "splash"
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("main_screen_created")

        // Safely set Lottie images folder with null check
        _binding?.lottieAnimation?.let { lottieView ->
            try {
                // Lottie loads the animation's images relative to this assets folder. A failure is
                // logged and the animation is left as is.
                lottieView.setImageAssetsFolder("images/")
            } catch (e: Exception) {
                android.util.Log.e("MainFragment", "Error setting Lottie images folder: ${e.message}", e)
            }
        }

        // This cast throws ClassCastException if the application class is not App.
        billingHelper = (requireActivity().application as App).billingHelper

        // isBillingSetUp stays false until observe receives its first subscription value and sets
        // it. Only then is the splash path skipped.
        if (!PurchaseConstants.isBillingSetUp) {
                _binding?.lyMain?.gone()
                _binding?.lySplash?.visible()



            // Scales the image 1 → 1.5 → 1 over 6000 ms and restarts without end. One cycle
            // matches the 6000 ms wait in observe.
            _binding?.ivSplash?.let { ivSplash ->
                animator = ObjectAnimator.ofPropertyValuesHolder(
                    ivSplash,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.5f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.5f, 1f)
                ).apply {
                    duration = 6000L
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.RESTART
                    start()
                }
            }
                observe()

        } else {
            _binding?.progressStartUp?.gone()
            _binding?.textGetStarted?.visible()
        }
        setupPrivacyText()
        // Setting isClicked first lets onResume repeat the tap if the fragment is paused before
        // navigation happens. After a failed app-open ad, the tap blocks further app-open ads and
        // navigates from the interstitial's callback; otherwise it navigates directly.
        _binding?.textGetStarted?.setAnalyticsClickListener("main_get_started_click") {
            isClicked = true
            if (appOpenFailed) {
                CustomAdManager.blockAppOpenAds()
                appOpenFailed = false
                // When the fragment is not attached, the tap only clears the flag and shows
                // nothing.
                if (isAdded && activity != null) {
                    AdMobInterstitial
                        .loadAndShowInterstitialAd(requireActivity(), getIntId()) {
                            checkAndMove()
                        }
                }
            } else {
                openLanguageSelection()
            }
        }

    }

    /**
     * Colors and restyles the link phrase inside the agreement sentence, and makes the whole
     * TextView open the privacy policy. Example: link text found at index 10 with length 14 gives
     * spans over indices 10 to 24, with the end exclusive.
     */
    private fun setupPrivacyText() {
        val fullText = getString(R.string.privacy_policy_agreement)
        val spannableString = SpannableString(fullText)

        val linkText = getString(R.string.privacy_policy_link_text)
        val startIndex = fullText.indexOf(linkText)
        val endIndex = startIndex + linkText.length

        // Guard against invalid indices
        if (startIndex <= 0 || endIndex <= 0) {
            _binding?.textPrivacy?.text = getString(R.string.privacy_policy_link_text)
            _binding?.textPrivacy?.movementMethod = LinkMovementMethod.getInstance()
            _binding?.textPrivacy?.highlightColor = Color.GREEN
            _binding?.textPrivacy?.setAnalyticsClickListener("main_privacy_clicked") {
                openPrivacyPolicy()
            }
            return
        }

        // Apply styling to the linked portion
        context?.let {
            spannableString.setSpan(
                ForegroundColorSpan(
                    it.getColor(R.color.main_blue)
                ),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        spannableString.setSpan(
            TypefaceSpan(getString(R.string.font_poppins_medium)),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Apply the spannable text
        _binding?.textPrivacy?.text = spannableString
        _binding?.textPrivacy?.movementMethod = LinkMovementMethod.getInstance()
        _binding?.textPrivacy?.highlightColor = Color.GREEN
        _binding?.textPrivacy?.setAnalyticsClickListener("main_privacy_clicked") {
            openPrivacyPolicy()
        }
    }

    /**
     * Collects the subscription state for the fragment's lifetime, using lifecycleScope rather
     * than the view's scope. Each emission records the value, marks billing as set up, swaps the
     * splash for the main layout, waits 6000 ms, then chooses between the ad flow and showing Get
     * Started. return@collect ends only the current emission, so a later emission repeats the
     * whole sequence.
     */
    private fun observe() {
        lifecycleScope.launch {
            billingHelper
                .isSubscribed
                .collect { isSub ->
                    PurchaseConstants.isSubscribed = isSub
                    PurchaseConstants.isBillingSetUp = true

                    if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return@collect
                    }

                    _binding?.lyMain?.visible()
                    _binding?.lySplash?.gone()

                    // The fragment may be detached during this wait, hence the second state check.
                    delay(6000L)
                    if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return@collect
                    }

                    // Wrap fragment operations in try-catch to prevent crashes
                    try {
                        // Non-subscribers go through consent and, when shouldLoadAppOpen is set,
                        // the app-open ad, whose callbacks later show the button or navigate.
                        // Every other case shows Get Started now.
                        if (!PurchaseConstants.isSubscribed) {
                            consent()
                            if (Constants.shouldLoadAppOpen) {
                                displayAppOpen()
                            } else {
                                _binding?.lyMain?.visible()
                                _binding?.lySplash?.gone()
                                animator?.cancel()
                                _binding?.textGetStarted?.visible()
                                _binding?.progressStartUp?.gone()
                            }
                        } else {
                            _binding?.lyMain?.visible()
                            _binding?.lySplash?.gone()
                            animator?.cancel()
                            _binding?.textGetStarted?.visible()
                            _binding?.progressStartUp?.gone()
                        }
                    } catch (e: Exception) {
                        android.util.Log.e("MainFragment", "Error in observe after delay", e)
                    }
                }
        }
    }


    /**
     * Creates an AppOpenManager bound to the current activity and calls fetchAd with two
     * callbacks. The first cancels the pulse and navigates through checkAndMove. The second
     * cancels it, sets appOpenFailed, blocks app-open ads and shows Get Started. Subscribers and a
     * detached fragment return before any ad work.
     */
    fun displayAppOpen() {
        // Don't show app open ad if user is subscribed or fragment is not ready
        if(PurchaseConstants.isSubscribed == true){
            return
        }

        if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }

        try {
            appOpenManager = AppOpenManager((requireActivity().application as App))
            appOpenManager?.setCurrentActivity(requireActivity())
            appOpenManager?.fetchAd({
                // Each callback re-checks the fragment state, because it may run long after the
                // request.
                if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@fetchAd
                    animator?.cancel()

                    try {
                        // Both branches launch the same navigation on lifecycleScope and re-check
                        // the state inside the coroutine.
                        if(view != null){
                            lifecycleScope.launch {

                                if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@launch
                                    checkAndMove()

                            }
                        }else{
                            lifecycleScope.launch {
                                if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@launch
                                    checkAndMove()

                            }
                        }


                    } catch (e: IllegalStateException) {
                        lifecycleScope.launch {
                            if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@launch
                                checkAndMove()

                        }

                    }



            }) {
                if (!isAdded || isDetached || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) return@fetchAd
                    animator?.cancel()
                    appOpenFailed = true

                    CustomAdManager.blockAppOpenAds()
                    if(_binding != null){
                        _binding?.textGetStarted?.visible()
                        _binding?.progressStartUp?.gone()
                    }

            }
        } catch (e: Exception) {
            android.util.Log.e("MainFragment", "Error displaying app open ad: ${e.message}", e)
            animator?.cancel()
            appOpenFailed = true
            CustomAdManager.blockAppOpenAds()
            if (isAdded) {
                _binding?.textGetStarted?.visible()
                _binding?.progressStartUp?.gone()
            }
        }
    }

    /**
     * Passes a plain Get Started tap to checkAndMove while the activity is alive. Any exception is
     * logged, and the tap then has no effect.
     */
    private fun openLanguageSelection() {
        try {
            if (isAdded && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                checkAndMove()
            }
        } catch (e: Exception) {
            android.util.Log.e("MainFragment", "Error in callback: ${e.message}", e)
        }
    }

    /**
     * Picks the next screen after 100 ms on the view's lifecycle scope, so the coroutine is
     * cancelled if the view is destroyed first. The state is checked both before and after the
     * delay, because the fragment can be removed in between.
     */
    fun checkAndMove() {
        if (!isAdded || isDetached || isRemoving || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }

        viewLifecycleOwner.lifecycleScope.launch {
            delay(100)

            if (!isAdded || isDetached || isRemoving || activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                android.util.Log.w("MainFragment", "Fragment not ready for navigation after delay")
                return@launch
            }

            // Language selection takes priority over every other destination when its flag is set.
            // On an exception, navigation is retried once after 300 ms.
            if (Constants.shouldShowLanguage) {
                try {
                    if (isAdded && !isDetached && !isRemoving && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        // Use the safe navigation extension
                        navigateWithEventSafely(
                            "main_nav_language_selection",
                            R.id.action_mainFragment_to_languageSelectionFragment
                        )
                    } else {
                        android.util.Log.w("MainFragment", "Fragment state not safe for navigation to language selection")
                    }
                } catch (e: Exception) {
                    android.util.Log.e("MainFragment", "Error navigating to language selection: ${e.message}", e)
                    // Fallback: if navigation fails, try again after a delay
                    delay(300)
                    if (isAdded && !isDetached && !isRemoving && activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        try {
                            navigateWithEventSafely(
                                "main_nav_language_selection",
                                R.id.action_mainFragment_to_languageSelectionFragment
                            )
                        } catch (retryException: Exception) {
                            android.util.Log.e("MainFragment", "Retry navigation to language selection also failed: ${retryException.message}", retryException)
                        }
                    }
                }
            } else {
                try {
                    val context = this@MainFragment.context ?: return@launch
                    val isIntroDone = PrefUtilss(context).getBool("isIntroDone")
                    // Example: intro done, not subscribed, shouldShowPremium true and
                    // shouldShowNewPremium false leads to premiumFragment. With shouldShowPremium
                    // false, the same user goes to the dashboard.
                    if (isIntroDone) {
                        if (PurchaseConstants.isSubscribed == true) {
                            if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                navigateWithEventSafely(
                                    "main_nav_dashborad",
                                    R.id.action_mainFragment_to_dashboardFragment
                                )
                            }
                        } else {
                            if (Constants.shouldShowPremium) {
                                if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                    Constants.isFromSplash = true
                                    if (Constants.shouldShowNewPremium){
                                        navigateWithEventSafely(
                                            "main_nav_premium",
                                            R.id.action_mainFragment_to_modernPremiumFragment
                                        )
                                    }else{
                                        navigateWithEventSafely(
                                            "main_nav_premium",
                                            R.id.action_mainFragment_to_premiumFragment
                                        )
                                    }

                                }
                            } else {
                                if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                    navigateWithEventSafely(
                                        "main_nav_dashborad",
                                        R.id.action_mainFragment_to_dashboardFragment
                                    )
                                }
                            }
                        }
                    } else {

                        // First run: the intro comes first when enabled. Otherwise non-subscribers
                        // see the classic premium screen when premium is enabled, regardless of
                        // shouldShowNewPremium, and everyone else sees the dashboard.
                        if (Constants.shouldShowIntro) {
                            if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                navigateWithEventSafely(
                                    "main_nav_intro",
                                    R.id.action_mainFragment_to_introFragment
                                )
                            }
                        } else {
                            if (Constants.shouldShowPremium && (PurchaseConstants.isSubscribed != true)) {
                                if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                    Constants.isFromSplash = true
                                    navigateWithEventSafely(
                                        "main_nav_premium",
                                        R.id.action_mainFragment_to_premiumFragment
                                    )
                                }
                            } else {
                                if (isAdded && !isDetached && !isRemoving && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                                    navigateWithEventSafely(
                                        "main_nav_dashborad",
                                        R.id.action_mainFragment_to_dashboardFragment
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Errors in this routing are logged under the LanguageSelection tag and leave
                    // the user on this screen.
                    Log.e("LanguageSelection", "Navigation failed: ${e.message}", e)
                }
            }
        }
    }



    private fun getIntId(): String {
            return Constants.INT_HOME_ID
    }

    /**
     * The consent callback re-checks attachment before asking ConsentManager whether ads may be
     * requested.
     */
    fun consent() {
        if (!isAdded || activity == null) return
        
        ConsentManager.requestConsent(requireActivity()) {
            if (!isAdded || activity == null) return@requestConsent
            if (ConsentManager.canRequestAds(requireContext())){
                initializeMobileAdsSdk()
            }
        }
    }


    private fun initializeMobileAdsSdk() {
    }

    /**
     * Opens the URL from resources with an ACTION_VIEW intent. Any exception, such as
     * ActivityNotFoundException when no app handles the link, is caught, and the tap then does
     * nothing.
     */
    private fun openPrivacyPolicy() {
        try {
            FirebaseEventsHelper.postAnalytic("main_privacy_navigation")

            // Get the privacy policy URL from strings.xml
            val privacyPolicyUrl = getString(R.string.privacy_policy_url)

            // Create intent to open the URL in a web browser
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl))
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // Replays the tap, re-running its analytics and routing, when the fragment resumes after a
        // tap without its view being destroyed. Once the view is destroyed, isClicked is null
        // again.
        if (isClicked == true) {
            // Trigger the navigation manually
            _binding?.textGetStarted?.performClick()
        }
    }

    override fun onPause() {
        super.onPause()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        animator?.cancel()
        animator = null
        isClicked = null
        // Clean up AppOpenManager
        appOpenManager?.let { manager ->
            try {
                // Runs before the binding is cleared. An exception here is logged so the rest of
                // the teardown still finishes.
                manager.onDestroy(viewLifecycleOwner)
            } catch (e: Exception) {
                android.util.Log.e("MainFragment", "Error cleaning up appOpenManager: ${e.message}", e)
            }
        }
        _binding = null
    }

}
