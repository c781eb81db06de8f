/*
 * Shows a static how-to screen: it inflates its binding, logs an analytics event on creation, and
 * sends both the back arrow and the system back press to navigateUpSafely. @AndroidEntryPoint
 * makes the class extend the Hilt-generated base so it can receive injection, and the binding is
 * cleared when the view is destroyed.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentHowToUseBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class HowToUseFragment : Hilt_HowToUseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so views are reached through safe calls.
     */
    private var _binding: FragmentHowToUseBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentHowToUseBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Analytics is initialized with the activity before the screen-created event is posted.
        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("how_to_use_screen_created")

        setupViews()
        setupBackPressHandler()
    }

    private fun setupViews() {
        // The click listener posts the named analytics event along with the navigation.
        _binding?.back?.setAnalyticsClickListener("how_to_use_back_click") {
            navigateToDashboard()
        }
    }

    private fun setupBackPressHandler() {
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                navigateToDashboard()
            }
        }
        // Tied to viewLifecycleOwner, so the callback is removed together with the view and is not
        // added twice after the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
    }

    private fun navigateToDashboard() {
        navigateUpSafely()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so the binding does not outlive the destroyed view.
        _binding = null
    }
}
