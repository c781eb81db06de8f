/*
 * Shows an exit confirmation dialog that can show a native ad before it reveals its buttons.
 * onCreateView inflates the binding, and onViewCreated logs an analytics event, wires the two
 * buttons and starts the ad flow. The ad flow keeps the buttons hidden until an ad result arrives
 * or a 5 second timeout runs out. The delete button runs the callback given to newInstance and
 * then dismisses, while cancel only dismisses.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.google.android.ads.nativetemplates.NativeTemplateStyle
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentExitDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.newAds.NativeAds
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.gone
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class ExitDialogFragment : DialogFragment() {

    private var _binding: FragmentExitDialogBinding? = null
    /**
     * Kept only in memory, not in the arguments Bundle, so a fragment that the system recreates
     * starts with null here and the delete button then just dismisses.
     */
    var onExitConfirmed: (() -> Unit)? = null

    companion object {
        fun newInstance(onExitConfirmed: () -> Unit): ExitDialogFragment {
            return ExitDialogFragment().apply {
                this.onExitConfirmed = onExitConfirmed
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Clears the default window background so only the inflated layout's own background shows
        // around the content.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentExitDialogBinding.inflate(
            inflater,
            container,
            false
        )
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("exit_dialog_screen_created")
        setupClickListeners()
        loadNativeAd()
    }

    private fun setupClickListeners() {
        _binding?.let { binding ->
            binding.btnDelete.setAnalyticsClickListener("exit_dialog_delete_click") {
                // Runs before dismissal, so the callback fires even if the dismiss below throws.
                onExitConfirmed?.invoke()
                try {
                    // After the state is saved, dismiss() cannot commit its transaction and throws
                    // IllegalStateException, so dismissAllowingStateLoss is used instead; the
                    // catch covers any other case that throws.
                    if (!isAdded || isStateSaved) {
                        dismissAllowingStateLoss()
                    } else {
                        dismiss()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ExitDialogFragment", "Failed to dismiss: ${e.message}", e)
                    dismissAllowingStateLoss()
                }
            }

            binding.btnCancel.setAnalyticsClickListener("exit_dialog_cancel_click") {
                try {
                    if (!isAdded || isStateSaved) {
                        dismissAllowingStateLoss()
                    } else {
                        dismiss()
                    }
                } catch (e: IllegalStateException) {
                    Log.e("ExitDialogFragment", "Failed to dismiss: ${e.message}", e)
                    dismissAllowingStateLoss()
                }
            }
        }
    }

    private fun loadNativeAd() {
        // Subscribers, or a global ads-off flag, skip the spinner and see the buttons at once.
        if (PurchaseConstants.isSubscribed || !Constants.shouldLoadAds) {
            _binding?.apply {
                progressBar.gone()
                adNative.gone()
                lyButtons.visible()
            }
            return
        }

        _binding?.let { binding ->
            binding.progressBar.visible()
            // Buttons stay hidden while loading, so the choice appears only after the ad result or
            // the timeout.
            binding.lyButtons.gone()
            NativeAds.loadNativeAds(requireActivity())

            lifecycleScope.launch {
                // A child of the outer coroutine in lifecycleScope, so it ends with the fragment.
                // If no ad result arrives within 5 seconds, it reveals the buttons.
                val timeoutJob = launch {
                    delay(5000) // 5 seconds timeout

                    // The scope follows the fragment rather than its view, so the view may already
                    // be gone when the delay ends.
                    if (isAdded && view != null) {
                        binding.progressBar.gone()
                        binding.lyButtons.visible()
                    }
                }

                // Observation starts 2 seconds in. For example, if an ad arrives at 3 seconds, the
                // timeout is cancelled, the ad shows and the buttons appear at about 4 seconds. If
                // nothing arrives by 5 seconds, the timeout shows the buttons, and a later ad is
                // still displayed.
                delay(2000) // wait 2 seconds before observing the ad

                NativeAds.mNativeMutable.observe(viewLifecycleOwner) { nativeAd ->
                    timeoutJob.cancel() // Cancel timeout once the ad result arrives

                    if (nativeAd != null) {
                        val styles = NativeTemplateStyle.Builder()
                            .withMainBackgroundColor(ColorDrawable(ContextCompat.getColor(requireContext(), R.color.white)))
                            .build()

                        // The spinner is hidden before the ad is set, so it is gone even when the
                        // ad fails to bind and the view is hidden.
                        binding.progressBar.gone()

                        try {
                            binding.adNative.visible()
                            binding.adNative.setStyles(styles)
                            binding.adNative.setNativeAd(nativeAd)
                        } catch (e: IllegalStateException) {
                            Log.e("ExitDialogFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        } catch (e: Exception) {
                            Log.e("ExitDialogFragment", "Failed to set native ad: ${e.message}", e)
                            binding.adNative.gone()
                        }

                        // Show buttons after delay
                        lifecycleScope.launch {
                            // The extra delay gives the ad a second on screen before the buttons
                            // become tappable.
                            delay(1000) // wait after ad shows
                            binding.lyButtons.visible()
                        }
                    } else {
                        // No ad available - hide progress and show buttons
                        binding.progressBar.gone()
                        binding.lyButtons.visible()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop holding the
        // destroyed view hierarchy.
        _binding = null
    }
}
