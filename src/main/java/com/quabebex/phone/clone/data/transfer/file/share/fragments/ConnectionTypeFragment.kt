/*
 * Shows a screen where the user picks a Wi-Fi or QR connection, then asks for the connection
 * permissions before navigating to the matching send or receive screen. Each click builds a
 * granted callback and stores it in pendingOnConnectionPermissionGranted. PermissionHelper can run
 * that callback, or onResume can run it if it later finds every permission granted. Where the user
 * goes depends on Constants.selectionType. Users without a subscription get a native ad, which the
 * screen observes once a short delay has passed. The view binding exists only between onCreateView
 * and onDestroyView, so every access to it is null-safe.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentConnectionTypeBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PermissionHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectionTypeFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so coroutines and observers that run after
     * the view is gone find null and do nothing.
     */
    private var _binding: FragmentConnectionTypeBinding? = null
    /**
     * Holds the callback of the most recent Wi-Fi or QR request, and a new click replaces it. It
     * is cleared when the callback runs, when the user denies the request, or when onResume
     * completes it.
     */
    private var pendingOnConnectionPermissionGranted: (() -> Unit)? = null

    // Completes a pending connection action once all connection permissions are granted
    override fun onResume() {
        super.onResume()
        // With no pending action, onResume skips the permission check.
        val cb = pendingOnConnectionPermissionGranted ?: return
        val allGranted = Constants.CONNECTION_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
        if (allGranted) {
            // Cleared before the call, and each callback also clears it, so whichever path runs
            // first stops the other from navigating a second time.
            pendingOnConnectionPermissionGranted = null
            if (isAdded && !isDetached) cb.invoke()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentConnectionTypeBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("connection_type_screen_created")
        // The load starts here and the observer is attached 500 ms later in showNativeAd.
        if (!PurchaseConstants.isSubscribed()) {
            NativeAds.loadNativeAds(requireActivity(), false)
            lifecycleScope.launch {
                delay(500)
                // lifecycleScope belongs to the fragment, not to its view, so the view may be
                // destroyed during the delay; the binding check guards against that.
                if (isAdded && _binding != null) showNativeAd()
            }
        } else {
            // Subscribed users never load an ad, so both the loader and the ad view are hidden.
            _binding?.nativeAdLoader?.gone()
            _binding?.adNative?.gone()
        }
        initClicks()
    }

    private fun initClicks() {
        _binding?.apply {
            back.setAnalyticsClickListener("connection_type_back_click") {
                this@ConnectionTypeFragment.navigateUpSafely()
            }
            lyWifi.setAnalyticsClickListener("connection_type_wifi_click") {
                // Navigation runs in a coroutine after the fragment is checked to still be
                // attached. If selectionType is neither sender nor receiver, the callback only
                // clears the pending action.
                val onGranted: () -> Unit = {
                    pendingOnConnectionPermissionGranted = null
                    lifecycleScope.launch {
                        if (isAdded && !isDetached) {
                            when (Constants.selectionType) {
                                Constants.sender -> {
                                    // The Wi-Fi sender path resets the QR type, while the QR paths
                                    // below set it to qrsender or qrreceiver.
                                    Constants.selectionQRType = ""
                                    this@ConnectionTypeFragment.navigateSafely(R.id.action_connectionTypeFragment_to_sendDataFragment)
                                }
                                Constants.receiver -> {
                                    this@ConnectionTypeFragment.navigateSafely(R.id.action_connectionTypeFragment_to_receiveDataFragment)
                                }
                            }
                        }
                    }
                }
                // Stored before the request, so onResume can finish the navigation even if the
                // grant is not reported through onGranted.
                pendingOnConnectionPermissionGranted = onGranted
                // The trailing lambda handles denial: it drops the pending action and logs a
                // separate analytics event.
                PermissionHelper.requestConnectionPermissionsWithConsent(requireActivity(), onGranted) {
                    pendingOnConnectionPermissionGranted = null
                    FirebaseEventsHelper.postAnalytic("connection_type_wifi_permission_denied")
                }
            }
            lyQR.setAnalyticsClickListener("connection_type_qr_click") {
                // selectionQRType is set before the permission request, so it stays set even if
                // the user denies. With any other selectionType, nothing is requested.
                if (Constants.selectionType == Constants.sender) {
                    Constants.selectionQRType = Constants.qrsender
                    val onGranted: () -> Unit = {
                        pendingOnConnectionPermissionGranted = null
                        lifecycleScope.launch {
                            if (isAdded && !isDetached) {
                                this@ConnectionTypeFragment.navigateSafely(R.id.action_connectionTypeFragment_to_qrSendDataFragment)
                            }
                        }
                    }
                    pendingOnConnectionPermissionGranted = onGranted
                    PermissionHelper.requestConnectionPermissionsWithConsent(requireActivity(), onGranted) {
                        pendingOnConnectionPermissionGranted = null
                        FirebaseEventsHelper.postAnalytic("connection_type_qr_permission_denied")
                    }
                } else if (Constants.selectionType == Constants.receiver) {
                    Constants.selectionQRType = Constants.qrreceiver
                    val onGranted: () -> Unit = {
                        pendingOnConnectionPermissionGranted = null
                        lifecycleScope.launch {
                            if (isAdded && !isDetached) {
                                this@ConnectionTypeFragment.navigateSafely(R.id.action_connectionTypeFragment_to_qrReceiveDataFragment)
                            }
                        }
                    }
                    pendingOnConnectionPermissionGranted = onGranted
                    PermissionHelper.requestConnectionPermissionsWithConsent(requireActivity(), onGranted) {
                        pendingOnConnectionPermissionGranted = null
                        FirebaseEventsHelper.postAnalytic("connection_type_qr_permission_denied")
                    }
                }
            }
        }
    }

    private fun showNativeAd() {
        _binding?.apply {
            // Subscription status and shouldLoadAds are checked again, because either may have
            // changed during the 500 ms delay.
            if (!PurchaseConstants.isSubscribed() && Constants.shouldLoadAds) {
                // The observer is bound to viewLifecycleOwner, so it stops when the view is
                // destroyed. Each non-null emission styles and binds the template again.
                NativeAds.mNativeMutable.observe(viewLifecycleOwner) { ad ->
                    if (ad != null) {
                        val styles = NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
                            .build()
                        // The binding is read again here, because an emission can arrive after the
                        // enclosing apply captured it.
                        _binding?.let { b ->
                            b.nativeAdLoader.gone()
                            try {
                                b.adNative.visible()
                                b.adNative.setStyles(styles)
                                b.adNative.setNativeAd(ad)
                            } catch (e: IllegalStateException) {
                                Log.e("ConnectionTypeFragment", "Failed to set native ad: ${e.message}", e)
                                b.adNative.gone()
                            } catch (e: Exception) {
                                Log.e("ConnectionTypeFragment", "Failed to set native ad: ${e.message}", e)
                                b.adNative.gone()
                            }
                        }
                    } else if (isAdded && activity != null) {
                        // A null emission starts a new load through the single-argument overload,
                        // and the same observer receives its result.
                        NativeAds.loadNativeAds(requireActivity())
                    }
                }
            } else {
                // When ads are off, both the placeholder and the ad view are hidden.
                nativeAdLoader.gone()
                adNative.gone()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so it does not outlive the view.
        _binding = null
    }
}
