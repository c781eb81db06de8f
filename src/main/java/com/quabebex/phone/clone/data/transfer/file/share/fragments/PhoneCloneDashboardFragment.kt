/*
 * Acts as the hub of the phone clone flow. Choosing the old phone stores the sender role, clears
 * earlier selections and opens data type selection; choosing the new phone stores the receiver
 * role and opens connection type selection. Both the on-screen back button and the system back
 * press clear the role and all selection state and navigate up. For non-subscribers, an
 * interstitial comes first when shouldShowAdOnBack is set. Non-subscribers also see a native ad
 * taken from the shared NativeAds LiveData, which is emptied when the view is destroyed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentPhoneCloneDashboardBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.AdMobInterstitial
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.safeExecuteAfterAd
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class PhoneCloneDashboardFragment : Fragment() {

    private var _binding: FragmentPhoneCloneDashboardBinding? = null
    /**
     * Scoped to the host activity, so it outlives this fragment and is cleared explicitly.
     */
    private val selectionViewModel: SelectionViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentPhoneCloneDashboardBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("phone_clone_dashboard_screen_created")

        // Reset selection type
        Constants.selectionType = ""

        initClickListeners()
        setupBackPressHandler()

        // Starts loading at once, then begins observing after 500 ms. That delay runs on the
        // fragment's lifecycleScope, and showNativeAd does nothing if the binding has been cleared
        // by then.
        if (!PurchaseConstants.isSubscribed) {
            NativeAds.loadNativeAds(requireContext(), false)
            lifecycleScope.launch {
                delay(500)
                showNativeAd()
            }
        } else {
            // Hide native ad if user is premium
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
    }

    private fun initClickListeners() {
        _binding?.apply {
            // Back button to navigate to dashboard
            back.setAnalyticsClickListener("phone_clone_dashboard_back_click") {
                navigateToDashboard()
            }

            // Old Phone (Sender) button
            lyOldPhone.setAnalyticsClickListener("phone_clone_dashboard_old_phone_click") {
                Constants.selectionType = Constants.sender
                selectionViewModel.clearAll()
                navigateSafely(R.id.action_phoneCloneDashboardFragment_to_dataTypesSelectionFragment)
            }

            // New Phone (Receiver) button  
            lyNewPhone.setAnalyticsClickListener("phone_clone_dashboard_new_phone_click") {
                Constants.selectionType = Constants.receiver
                navigateSafely(R.id.action_phoneCloneDashboardFragment_to_connectionTypeFragment)
            }
        }
    }

    private fun setupBackPressHandler() {
        // Enabled from the start, so it takes every back press while this view exists. Tying it to
        // viewLifecycleOwner removes it when the view is destroyed.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToDashboard()
            }
        }
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            callback
        )
    }

    /**
     * Both paths clear the view model, Utils.selectedDataForPhoneClone and the role before
     * navigating up, so the previous screen starts with no selection. With an ad, this cleanup
     * runs inside the ad callback through safeExecuteAfterAd with 100L.
     */
    private fun navigateToDashboard() {
        // Show interstitial ad before going back
        if (!PurchaseConstants.isSubscribed && Constants.shouldShowAdOnBack) {
            AdMobInterstitial.loadAndShowInterstitialAd(requireActivity(), getIntId()) { _ ->
                safeExecuteAfterAd(100L) {
                    // Clear selection state
                    selectionViewModel.clearAll()
                    Utils.selectedDataForPhoneClone.clear()
                    Constants.selectionType = ""
                    navigateUpSafely()
                }
            }
        } else {
            // No ad, go back immediately with safe navigation
            selectionViewModel.clearAll()
            Utils.selectedDataForPhoneClone.clear()
            Constants.selectionType = ""
            navigateUpSafely()
        }
    }



    private fun getIntId(): String {
        return Constants.INT_HOME_ID
    }

    /**
     * Observes the shared native ad with the view's lifecycle. A non-null ad hides the loader and
     * is bound to the template with a white background; if binding throws, the ad view is hidden
     * instead. A null value asks NativeAds for another load.
     */
    private fun showNativeAd() {
        _binding?.apply {
            if (!PurchaseConstants.isSubscribed && Constants.shouldLoadAds) {
                NativeAds.mNativeMutable.observe(viewLifecycleOwner) { nativeAd ->
                    if (nativeAd != null) {
                        val styles =
                            NativeTemplateStyle.Builder().withMainBackgroundColor(
                                ColorDrawable(
                                    ContextCompat.getColor(requireContext(), R.color.white)
                                )
                            ).build()
                        nativeAdLoader.gone()
                        try {
                            adNative.visible()
                            adNative.setStyles(styles)
                            adNative.setNativeAd(nativeAd)
                        } catch (e: IllegalStateException) {
                            Log.e(
                                "PhoneCloneDashboardFragment",
                                "Failed to set native ad: ${e.message}",
                                e
                            )
                            // Hide the ad container if setting fails
                            adNative.gone()
                        } catch (e: Exception) {
                            Log.e(
                                "PhoneCloneDashboardFragment",
                                "Failed to set native ad: ${e.message}",
                                e
                            )
                            // Hide the ad container if setting fails
                            adNative.gone()
                        }
                    } else {
                        NativeAds.loadNativeAds(requireContext())
                    }
                }
            } else {
                nativeAdLoader.gone()
                adNative.gone()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clear the cached native ad
        NativeAds.mNativeMutable.value = null
        _binding = null
    }
}
