/*
 * Shows a screen that lists file categories from FileCategoryViewModel in a RecyclerView, with an
 * optional native ad above it. onViewCreated posts analytics, starts the ad path, wires the back
 * button, starts observing categories, and only then asks the view model to fetch them. A spinner
 * stays up while the category list is empty and is swapped for the list once data arrives. Both
 * the toolbar back button and the system back press go through navigateToDashboard, which may show
 * an interstitial before navigating up. onDestroyView clears the view-model data and drops the
 * binding and adapter references.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments.space_info

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentSpaceInfoBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.invisible
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.safeExecuteAfterAd
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SpaceInfoFragment : Hilt_SpaceInfoFragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView. Every use goes through ?. so code that runs
     * after the view is gone does nothing.
     */
    private var _binding: FragmentSpaceInfoBinding? = null

    private val viewModel: FileCategoryViewModel by viewModels()
    /**
     * Replaced each time a non-empty list arrives and nulled in onDestroyView.
     */
    private var adapter: FileCategoryAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentSpaceInfoBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("spc_info_scrn_crtd")

        //ad additions
        if (!PurchaseConstants.isSubscribed() && Constants.shouldShowNativeSpace) {
            NativeAds.loadNativeAds(requireContext(), false)
            // This uses the fragment's lifecycleScope, not the view's. If the view is destroyed
            // within the 500 ms, _binding is null and showNativeAd does nothing.
            lifecycleScope.launch {
                delay(500)
                showNativeAd()
            }
        } else {
            _binding?.apply {
                nativeAdLoader?.gone()
                adNative?.gone()
            }
        }

        initUi()
        observe()
        // observe() has already started collecting when the fetch is requested.
        viewModel.fetchFileCategories(requireContext())
        setupBackPressHandler()

    }

    private fun initUi() {
        _binding?.apply {
            back.setAnalyticsClickListener("space_info_back_click") {
                navigateToDashboard()
            }
        }
    }

    private fun setupBackPressHandler() {
        // The callback is created enabled and registered with viewLifecycleOwner, so it is removed
        // along with the view. While it is active, system back runs navigateToDashboard instead of
        // the default back handling.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToDashboard()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    }

    private fun navigateToDashboard() {
        // A non-subscriber with shouldShowAdOnBack true gets an interstitial for INT_HOME_ID, and
        // navigateUpSafely runs inside safeExecuteAfterAd(100L) from the ad callback. Everyone
        // else navigates up at once.
        if (!PurchaseConstants.isSubscribed() && Constants.shouldShowAdOnBack) {
            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntId()) { _ ->
                safeExecuteAfterAd(100L) {
                    navigateUpSafely()
                }
            }
        } else {
            navigateUpSafely()
        }
    }

    private fun getIntId() = Constants.INT_HOME_ID


    private fun observe() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a newer list is emitted. The isAdded
            // and context checks keep requireContext below from throwing.
            viewModel.fileCategories.collectLatest { categories ->
                if (isAdded && !isDetached && context != null) {
                    // An empty list is treated as still loading. The list is made invisible,
                    // keeping its layout space, and the spinner is shown.
                    if (categories.isEmpty()) {
                        _binding?.apply {
                            rvUsage.invisible()
                            progressStorage.visible()
                        }
                    } else {
                        // A new adapter is built for every non-empty emission rather than updating
                        // the old one.
                        adapter = FileCategoryAdapter(requireContext(), categories)
                        _binding?.apply {
                            progressStorage.gone()
                            rvUsage.visible()
                            rvUsage.adapter = adapter
                            rvUsage.setHasFixedSize(true)
                            rvUsage.itemAnimator = null
                        }

                    }
                }
            }
        }
    }

    private fun showNativeAd() {

        _binding?.apply {
            // Re-checks ad eligibility using shouldLoadAds, a different flag from the one checked
            // in onViewCreated.
            if (PurchaseConstants.isSubscribed() || !Constants.shouldLoadAds) {
                nativeAdLoader.gone()
                adNative.gone()
            } else {
                // Tied to viewLifecycleOwner, so the observer stops with the view. A null value
                // triggers another loadNativeAds call instead of showing anything.
                NativeAds.mNativeMutable.observe(viewLifecycleOwner) { nativeAd ->
                    if (nativeAd != null) {
                        val styles = NativeTemplateStyle.Builder().withMainBackgroundColor(
                            ColorDrawable(
                                ContextCompat.getColor(
                                    requireContext(),
                                    com.quabebex.phone.clone.data.transfer.file.share.R.color.white
                                )
                            )
                        ).build()

                        // The loader is hidden before binding. If binding throws, the error is
                        // logged and the ad view is hidden too, leaving neither shown.
                        nativeAdLoader.gone()
                        try {
                            adNative.visible()
                            adNative.setStyles(styles)
                            adNative.setNativeAd(nativeAd)
                        } catch (e: IllegalStateException) {
                            Log.e("SpaceInfoFragment", "Failed to set native ad: ${e.message}", e)
                            adNative.gone()
                        } catch (e: Exception) {
                            Log.e("SpaceInfoFragment", "Failed to set native ad: ${e.message}", e)
                            adNative.gone()
                        }
                    } else {
                        NativeAds.loadNativeAds(requireContext())
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view-model data before the adapter and binding references are dropped.
        viewModel.resetData()
        adapter = null
        _binding = null
    }
}
