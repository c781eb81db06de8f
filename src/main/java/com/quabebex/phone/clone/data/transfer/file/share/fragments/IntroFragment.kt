/*
 * Runs a swipeable onboarding pager whose Next button finishes by saving an intro-done flag and
 * routing to a premium screen or the dashboard, sometimes only after an interstitial ad.
 * onViewCreated builds the pages and dot indicators, wires the close icon, page callback and Next
 * button, then calls observe(). observe() decides from subscription state and Constants flags
 * whether the main layout appears at once or a native ad is shown first, with dots and button
 * revealed after delays. A navigation from the interstitial callback is parked in
 * pendingNavigation under navigationLock and run either right away when resumed or from onResume.
 * All view access goes through _binding, which is nulled in onDestroyView.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.adapter.IntroPagerAdapter
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentIntroBinding
import com.quabebex.phone.clone.data.transfer.file.share.model.IntroItem
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.BillingHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss
import com.quabebex.phone.clone.data.transfer.file.share.utils.ProgressDialogHandler
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateWithEventSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Analytics event names, with the same strings as the literals passed to the click listeners,
 * postAnalytic and navigateWithEventSafely below.
 */
private const val EVENT_INTRO_CLOSE_NATIVE =
    "intro_close_native"
private const val EVENT_INTRO_NEXT_BUTTON_CLICK =
    "intro_next_button_click"
private const val EVENT_INTRO_FINISH_NAV =
    "intro_finish_navigation"
private const val EVENT_INTRO_NAV_DASHBOARD =
    "intro_nav_dashboard"
private const val EVENT_INTRO_NAV_PREMIUM =
    "intro_nav_premium"

@AndroidEntryPoint
class IntroFragment : Fragment() {
    /**
     * Set in onCreateView and nulled in onDestroyView; callers use safe calls so work that arrives
     * after the view is gone becomes a no-op.
     */
    private var _binding: FragmentIntroBinding? = null

    /**
     * Copied from the binding in setupIntroItems so the page and click callbacks can reach these
     * views directly.
     */
    private var viewPager: ViewPager2? = null
    private var dotsLayout: LinearLayout? = null
    private var nextButton: Button? = null
    private var adapter: IntroPagerAdapter? = null
    private var billingHelper: BillingHelper? = null
    private var progressDialogHandler: ProgressDialogHandler? = null
    private var animator: ObjectAnimator? = null
    private var scaleX: PropertyValuesHolder? = null
    private var scaleY: PropertyValuesHolder? = null
    /**
     * Holds at most one deferred navigation; written by setPendingNavigation and taken by
     * executePendingNavigation, which may be called from the ad callback and from onResume.
     */
    @Volatile
    private var pendingNavigation: (() -> Unit)? = null
    /**
     * Guards the read-then-clear of pendingNavigation so a stored lambda is handed to only one
     * caller.
     */
    private val navigationLock = Any()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = FragmentIntroBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires the application object to be App; any other Application class makes this cast
        // throw.
        billingHelper = (requireActivity().application as App).billingHelper
        // Setup runs in a coroutine on the fragment's lifecycleScope, so it starts after
        // onViewCreated returns rather than inside it.
        lifecycleScope.launch {
            progressDialogHandler = ProgressDialogHandler(requireActivity())
            FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
            FirebaseEventsHelper.postAnalytic("intro_screen_created")
            setupIntroItems()
            observe()
        }
    }

    private fun setupIntroItems() {
        // Each page exists only if its drawable resolves; ic_intro_bg1 serves as background for
        // both the second and fifth pages.
        val introItems = listOf(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_intro_bg)?.let {
                IntroItem(
                    it,
                    getString(R.string.intro_title_mobile_sharing),
                    getString(R.string.intro_desc_mobile_sharing)
                )
            },

            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_intro_bg1)?.let {
                IntroItem(
                    it,
                    getString(R.string.intro_title_fast_easy),
                    getString(R.string.intro_desc_fast_easy)
                )
            },

            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_intro_bg2)?.let {
                IntroItem(
                    it,
                    getString(R.string.intro_title_secure),
                    getString(R.string.intro_desc_secure)
                )
            },

            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_intro_bg3)?.let {
                IntroItem(
                    it,
                    getString(R.string.intro_title_get_started),
                    getString(R.string.intro_desc_get_started)
                )
            },

            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_intro_bg1)?.let {
                IntroItem(
                    it,
                    getString(R.string.intro_title_role_exchange),
                    getString(R.string.intro_desc_role_exchange)
                )
            },

            ) as List<IntroItem>

        viewPager = _binding?.viewPager
        dotsLayout = _binding?.dotsLayout
        nextButton = _binding?.nextButton

        // The adapter and the dots take the same list, so there is one dot per page.
        adapter = IntroPagerAdapter(introItems)
        viewPager?.adapter = adapter

        setupDots(introItems)
        // The pager starts at item 0, so the first dot is marked active before any page callback
        // fires.
        updateDots(0)
        // Closing the full-screen ad hides its layer, posts null to the shared full-screen native
        // holder and shows the main layout.
        _binding?.ivClose?.let {
            it.setAnalyticsClickListener(eventName = "intro_close_native") {
                _binding?.lyFullScreenAd?.gone()
                NativeAds.mFullScreenNativeMutable.postValue(null)
                _binding?.lyMain?.visible()
            }
        }
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Fires for swipes as well as Next clicks; with five pages, position 4 (size - 1)
            // shows the Finish label and positions 0 to 3 show Next.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateDots(position)
                nextButton?.text = getString(
                    if (position == introItems.size - 1)
                        R.string.button_finish
                    else
                        R.string.button_next
                )
            }
        })

        // Below the last index the click advances one page, e.g. from 2 to 3 of five; on index 4
        // it runs the finish path instead.
        nextButton?.setAnalyticsClickListener(eventName = "intro_next_button_click") {
            viewPager?.let { pager ->
                val currentItem: Int = pager.currentItem
                if (currentItem < introItems.size - 1) {
                    viewPager?.setCurrentItem(currentItem + 1)
                } else {

                    FirebaseEventsHelper.postAnalytic("intro_finish_navigation")
                    // Saved before any routing choice, so the flag is stored whichever branch
                    // follows, including the ad branch.
                    PrefUtilss(requireContext()).setBool("isIntroDone", true)
                    // Subscribed users go straight to moveToPremium without an interstitial.
                    if (PurchaseConstants.isSubscribed()) {
                        moveToPremium()
                    } else {
                        if (Constants.shouldLoadIntIntroDone) {
                            if (isAdded && activity != null) {
                                // In this branch navigation happens only from the ad callback,
                                // whose argument is ignored; if the fragment is not added at click
                                // time, nothing is loaded and nothing navigates.
                                AdMobInterstitial.loadAndShowInterstitialAd(
                                    requireActivity(),
                                    getIntIdIntro()
                                ) { _ ->
                                    // Set pending navigation
                                    setPendingNavigation { moveToPremium() }
                                    
                                    // If fragment is already resumed when callback fires, execute immediately
                                    // Otherwise, executePendingNavigation() in onResume() will handle it
                                    if (isResumed) {
                                        // When the callback arrives while the fragment is not
                                        // resumed, the stored lambda waits for onResume to run it.
                                        executePendingNavigation()
                                    }
                                }
                            }
                        } else {
                            moveToPremium()
                        }
                    }
                }
            }
        }
    }

    /**
     * Scoped to the view's lifecycle; subscribers and the no-native-ad case reveal the main
     * layout, dots and button together, while the native-ad case staggers them.
     */
    private fun observe() {
        viewLifecycleOwner.lifecycleScope.launch {
            val hasSubscriptions = PurchaseConstants.isSubscribed()

            if (!hasSubscriptions) {
                _binding?.let { binding ->
                    if (Constants.shouldLoadNativeIntro) {
                        binding.lySplash.gone()
                        binding.lyMain.visible()
                        // This inner coroutine uses the fragment's scope, which outlives the view,
                        // so each step re-checks _binding and attachment before touching views.
                        // Timeline: native ad at about 1.5 s, dots and Next button at about 3 s.
                        lifecycleScope.launch {
                            delay(1500)
                            if (isAdded && !isDetached && _binding != null && activity != null) {
                                try {
                                    showNativeAd()
                                } catch (e: Exception) {
                                    android.util.Log.e("IntroFragment", "Error showing native ad", e)
                                }
                            }
                            delay(1500)
                            if (isAdded && !isDetached && _binding != null && activity != null) {
                                try {
                                    // Uses the binding captured before the delays, guarded by the
                                    // checks above and a catch that only logs.
                                    binding.dotsLayout.visible()
                                    binding.nextButton.visible()
                                } catch (e: Exception) {
                                    android.util.Log.e("IntroFragment", "Error showing UI elements", e)
                                }
                            }
                        }
                    } else {
                        binding.adNative.gone()
                        binding.nativeAdLoader.gone()
                        binding.lySplash.gone()
                        binding.lyMain.visible()
                        binding.dotsLayout.visible()
                        binding.nextButton.visible()
                    }
                }
            } else {
                _binding?.let {
                    it.adNative.gone()
                    it.nativeAdLoader.gone()
                    it.lySplash.gone()
                    it.lyMain.visible()
                    it.dotsLayout.visible()
                    it.nextButton.visible()
                }
            }
        }
    }

    /**
     * LinearLayout.LayoutParams takes pixels, so each dot is 16x16 px with an 8 px end margin; all
     * start inactive and are appended to dotsLayout, so a second call would add a second set.
     */
    private fun setupDots(introItems: List<IntroItem>) {
        val dots = Array(introItems.size) { i ->
            View(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(16, 16).apply {
                    marginEnd = 8
                }
                background = ContextCompat.getDrawable(requireContext(), R.drawable.dot_inactive)
            }
        }
        dots.forEach { dotsLayout?.addView(it) }
    }

    /**
     * Walks the children actually in dotsLayout; e.g. position 2 makes the third dot active and
     * the rest inactive, while a position past the child count leaves every dot inactive.
     */
    private fun updateDots(position: Int) {
        for (i in 0 until (dotsLayout?.childCount ?: 0)) {
            dotsLayout?.getChildAt(i)?.background = ContextCompat.getDrawable(
                requireContext(),
                if (i == position) R.drawable.dot_active else R.drawable.dot_inactive
            )
        }
    }

    /**
     * Returns early without a binding; otherwise, when both ad flags hold, observes the shared
     * native ad with viewLifecycleOwner so the observer is removed with the view.
     */
    private fun showNativeAd() {
        if (!isAdded) return
        val binding = _binding ?: return
        
        if (Constants.shouldLoadAds && Constants.shouldLoadNativeIntro) {
            // Every non-null emission re-applies the white-background style and the ad to the
            // template; a null value requests a fresh load instead.
            NativeAds.mNativeMutable.observe(viewLifecycleOwner) { ad ->
                if (ad != null) {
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
                    binding.nativeAdLoader.gone()
                    try {
                        binding.adNative.visible()
                        binding.adNative.setStyles(styles)
                        binding.adNative.setNativeAd(ad)
                        // Track native ad show event
                        NativeAds.trackNativeAdShow()
                    } catch (e: IllegalStateException) {
                        android.util.Log.e("IntroFragment", "Failed to set native ad: ${e.message}", e)
                        binding.adNative.gone()
                    } catch (e: Exception) {
                        android.util.Log.e("IntroFragment", "Failed to set native ad: ${e.message}", e)
                        binding.adNative.gone()
                    }
                } else {
                    if (isAdded && activity != null) {
                        NativeAds.loadNativeAds(requireActivity(), true)
                    }
                }
            }
        } else {
            // With ads disabled, the loader and template are both hidden so neither takes space.
            binding.nativeAdLoader.gone()
            binding.adNative.gone()
        }
    }

    /**
     * Despite its name, this routes to the dashboard when shouldShowPremium is false; otherwise it
     * sets isFromSplash and picks the modern or older premium screen from shouldShowNewPremium.
     */
    private fun moveToPremium() {
        if (Constants.shouldShowPremium) {
            Constants.isFromSplash = true
            if (Constants.shouldShowNewPremium) {
                navigateWithEventSafely(
                    eventName = "intro_nav_premium",
                    resId = R.id.action_introFragment_to_modernPremiumFragment
                )
            } else {
                navigateWithEventSafely(
                    eventName = "intro_nav_premium",
                    resId = R.id.action_introFragment_to_premiumFragment
                )
            }
        } else {
            navigateWithEventSafely(
                eventName = "intro_nav_dashboard",
                resId = R.id.action_introFragment_to_dashboardFragment
            )
        }
    }

    /**
     * The latest lambda replaces any earlier one, so only one navigation can be pending at a time.
     */
    private fun setPendingNavigation(navigation: () -> Unit) {
        synchronized(navigationLock) {
            // Clear any previous pending navigation(s) - only keep the latest one
            pendingNavigation = null
            pendingNavigation = navigation
        }
    }

    /**
     * Takes and clears the lambda under the lock but runs it outside it, so a concurrent onResume
     * and ad callback cannot both navigate with the same lambda.
     */
    private fun executePendingNavigation() {
        var navigation: (() -> Unit)?
        synchronized(navigationLock) {
            navigation = pendingNavigation
            pendingNavigation = null
        }
        
        navigation?.let { nav ->
            // Check if fragment and activity are valid before executing
            if (isAdded && !isDetached && !isRemoving && view != null && activity != null 
                && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                try {
                    nav()
                } catch (e: IllegalStateException) {
                    android.util.Log.e("IntroFragment", "Navigation failed - fragment state invalid: ${e.message}", e)
                } catch (e: Exception) {
                    android.util.Log.e("IntroFragment", "Error executing pending navigation: ${e.message}", e)
                }
            } else {
                android.util.Log.w("IntroFragment", "Cannot execute pending navigation - fragment not attached or activity invalid")
            }
        }
    }

    /**
     * Runs any navigation the interstitial callback left while the fragment was not resumed.
     */
    override fun onResume() {
        super.onResume()
        // Execute any pending navigation that was deferred
        executePendingNavigation()
    }

    /**
     * The interstitial ad unit id comes from Constants.INT_DONE_ID.
     */
    private fun getIntIdIntro(): String {
        return Constants.INT_DONE_ID
    }

    /**
     * Clears the shared native ad before the view goes, so showNativeAd on a later view sees null
     * and requests a new load instead of reusing this ad.
     */
    override fun onDestroyView() {
        // Clear native ad when leaving screen
        NativeAds.mNativeMutable.value = null
        super.onDestroyView()
        // Clear animator references
        animator = null
        scaleX = null
        scaleY = null
        // Nulled last, so safe-call code that runs after this point does nothing.
        _binding = null
    }
}
