/*
 * Collects free-text feedback and hands it to an email app. A TextWatcher re-checks the trimmed
 * text on every change. It enables, dims and recolours the submit button and updates a counter
 * against MIN_CHARACTERS. submitFeedback repeats the same length check before building a send
 * intent, so the rule lives in both places and must be changed together. On success the field and
 * counter are reset, and each failure path shows its own toast; the keyboard is hidden on back and
 * on pause.
 */
package com.quabebex.phone.clone.data.transfer.file.share.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FragmentFeedbackBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseEventsHelper
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.hideKeyboardAndClearFocus
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.navigateUpSafely
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class FeedbackFragment : Fragment() {

    private var _binding: FragmentFeedbackBinding? = null
    /**
     * Minimum trimmed length for valid feedback, shared by the watcher, the counter text and
     * submitFeedback.
     */
    private val MIN_CHARACTERS = 35

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentFeedbackBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FirebaseEventsHelper.apply {
            initializeFirebaseAnalytics(requireActivity())
            postAnalytic("feedback_screen_created")
        }
        setupViews()
    }

    private fun setupViews() {
        _binding?.back?.setAnalyticsClickListener("feedback_back_click") {
            hideKeyboardAndClearFocus()
            navigateUpSafely()
        }

        _binding?.etFeedback?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val text = s?.toString() ?: ""
                val trimmedText = text.trim()
                val characterCount = trimmedText.length
                // Example: "  hello  " trims to 5 characters, below 35, so it is invalid. Spaces
                // around the text never count toward the minimum.
                val isValid = characterCount >= MIN_CHARACTERS && trimmedText.any { !it.isWhitespace() }
                
                // Enable/disable submit button
                _binding?.btnSubmit?.isEnabled = isValid
                // Dimming to half alpha goes with the disabled state, so the button looks inactive
                // until the text is valid.
                _binding?.btnSubmit?.alpha = if (isValid) 1.0f else 0.5f
                
                // Change button color from grey to the main color when valid
                val buttonColor = if (isValid) {
                    ContextCompat.getColor(requireContext(), R.color.main)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.grey)
                }
                // The tint is reapplied on every change, so the colour follows isValid both ways,
                // including when text is deleted below the minimum.
                _binding?.btnSubmit?.backgroundTintList = ColorStateList.valueOf(buttonColor)
                
                // Update character count text
                updateCharacterCount(characterCount)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        // Initialize character count
        updateCharacterCount(0)
        
        // Initial button color
        _binding?.btnSubmit?.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(requireContext(), R.color.grey)
        )

        // submitFeedback validates again, so a tap that reaches it with short text only shows the
        // error toast and sends nothing.
        _binding?.btnSubmit?.setAnalyticsClickListener("feedback_submit_click") {
            FirebaseEventsHelper.postAnalytic("feedback_submit_click")
            submitFeedback()
        }
    }

    private fun updateCharacterCount(count: Int) {
        // The counter switches strings at exactly MIN_CHARACTERS: 34 uses the plain format and 35
        // the valid one. Both formats receive the count and the minimum as arguments.
        val text = if (count >= MIN_CHARACTERS) {
            getString(R.string.feedback_character_count_valid, count, MIN_CHARACTERS)
        } else {
            getString(R.string.feedback_character_count, count, MIN_CHARACTERS)
        }
        _binding?.tvCharacterCount?.text = text
    }

    private fun submitFeedback() {
        // Trims before measuring, matching the watcher, so the same text gets the same verdict in
        // both places.
        val feedbackText = _binding?.etFeedback?.text?.toString()?.trim() ?: ""
        val isValid = feedbackText.length >= MIN_CHARACTERS && feedbackText.any { !it.isWhitespace() }
        
        if (!isValid) {
            Toast.makeText(
                requireContext(),
                getString(R.string.feedback_min_characters_error),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        try {
            // Create email intent
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                // The message/rfc822 MIME type limits the candidate apps to those that accept
                // email messages.
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
                putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_email_subject))
                putExtra(Intent.EXTRA_TEXT, feedbackText)
            }

            // Email client chooser
            val chooser = Intent.createChooser(
                emailIntent,
                getString(R.string.feedback_choose_email_client)
            )

            // The bare send intent is resolved, not the chooser. If no app can handle it, the
            // chooser is never started and the no-client toast is shown instead.
            if (emailIntent.resolveActivity(requireContext().packageManager) != null) {
                // The toast and the reset run straight after startActivity returns, without
                // waiting for any result from the email app.
                startActivity(chooser)
                Toast.makeText(
                    requireContext(),
                    getString(R.string.feedback_sent_success),
                    Toast.LENGTH_SHORT
                ).show()
                // Clear the feedback text
                _binding?.etFeedback?.text?.clear()
                // Clearing the text also fires the watcher with an empty string; this call sets
                // the counter to 0 directly.
                updateCharacterCount(0)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.feedback_no_email_client),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } catch (e: Exception) {
            // Any exception from building or starting the intent is logged with its stack trace
            // and reported with a generic toast. The typed text stays in the field.
            Log.e("FeedbackFragment", "Error sending feedback: ${e.message}", e)
            Toast.makeText(
                requireContext(),
                getString(R.string.feedback_send_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard whenever the screen leaves the foreground, not only when the back
        // button is pressed.
        hideKeyboardAndClearFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Once the binding is null, later callbacks reach it only through safe calls, so they skip
        // their view updates.
        _binding = null
    }
}
