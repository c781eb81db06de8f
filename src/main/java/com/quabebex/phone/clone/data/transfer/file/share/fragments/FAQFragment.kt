/*
 * Shows the FAQ screen and routes the user out of it. The toolbar back button and the system back
 * press both go through navigateToDashboard, which navigates up. The help button opens the
 * feedback screen. The view binding exists only between onCreateView and onDestroyView, so every
 * access goes through the nullable _binding. onViewCreated posts a screen-created analytics event
 * first, then wires the click handlers and registers the back-press callback.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFaqBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FAQFragment : Fragment() {

    /**
     * Nullable because the view can be destroyed while the fragment lives on; it is set in
     * onCreateView and cleared in onDestroyView so the old view hierarchy is not held.
     */
    private var _binding: FragmentFaqBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFaqBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.apply {
            initializeFirebaseAnalytics(requireActivity())
            postAnalytic("faq_screen_created")
        }
        setupViews()
        setupBackPressHandler()
    }

    private fun setupBackPressHandler() {
        // Passing true enables the callback from the start, so it takes every back press while
        // registered instead of letting the activity handle it.
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Handle back press by navigating up
                navigateToDashboard()
            }
        }
        
        // Registering against viewLifecycleOwner removes the callback when the view is destroyed,
        // so re-creating the view does not stack duplicate callbacks.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )
    }

    /**
     * Shared by the back button and the system back press, so both leave the screen the same way.
     */
    private fun navigateToDashboard() {
        navigateUpSafely()
    }

    private fun setupViews() {
        _binding?.back?.setAnalyticsClickListener("faq_back_click") {
            navigateToDashboard()
        }

        _binding?.btnNeedHelp?.setAnalyticsClickListener("faq_need_help_click") {
            FirebaseEventsHelper.postAnalytic("faq_need_help_click")
            navigateSafely(R.id.action_faqFragment_to_feedbackFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
