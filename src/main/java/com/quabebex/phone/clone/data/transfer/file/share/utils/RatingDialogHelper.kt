package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.Window
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogRatingBinding

/**
 * Rating dialog helper for showing 5-star rating dialogs
 *
 * - Without forceShow, the dialog is only shown until it has been marked as shown.
 * - A 1-3 star rating dismissed without forceShow marks the dialog as shown.
 * - Submitting 4-5 stars opens the Play Store.
 *
 * **Example:**
 * ```kotlin
 * RatingDialogHelper.showRatingDialog(fragment, forceShow = true)
 * ```
 */
object RatingDialogHelper {
    
    private const val RATING_DIALOG_SHOWN_KEY = "rating_dialog_shown"
    
    /**
     * Check if rating dialog should be shown
     * Returns true if user hasn't dismissed it before
     */
    fun shouldShowRatingDialog(context: Context): Boolean {
        return !PrefUtilss(context).getBool(RATING_DIALOG_SHOWN_KEY, false)
    }
    
    /**
     * Mark rating dialog as shown (user dismissed it)
     */
    fun markRatingDialogShown(context: Context) {
        PrefUtilss(context).setBool(RATING_DIALOG_SHOWN_KEY, true)
    }

    /**
     * Show rating dialog with 5-star rating
     * @param fragment Fragment instance
     * @param forceShow If true, shows dialog even if it was dismissed before (default: false)
     * @param onDismiss Optional callback when dialog is dismissed
     */
    fun showRatingDialog(
        fragment: androidx.fragment.app.Fragment,
        forceShow: Boolean = false,
        onDismiss: () -> Unit = {}
    ) {
        // Safety check - verify fragment is still valid
        if (!fragment.isAdded || fragment.activity == null || fragment.requireActivity().isFinishing) {
            return
        }

        val context = fragment.requireContext()
        
        // Check if we should show the dialog
        if (!forceShow && !shouldShowRatingDialog(context)) {
            // onDismiss still runs when the dialog is skipped, so the caller's flow continues
            // either way.
            onDismiss()
            return
        }

        // Any failure while building or showing the dialog is logged, then onDismiss runs, so the
        // caller is never left waiting.
        try {
            val dialogBinding = DialogRatingBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.dialog_rating, null)
            )
            
            val dialog = Dialog(context, R.style.Theme_Dialog)
            // The title feature must be requested before setContentView, or the window throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(dialogBinding.root)
            dialog.setCancelable(true)
            
            // Transparent background with an inset
            val inset = 40
            // InsetDrawable takes pixels, so the inset is 40 px on every side.
            val back = InsetDrawable((ColorDrawable(Color.TRANSPARENT)), inset)
            dialog.window?.setBackgroundDrawable(back)
            
            // Set dialog width to 90% of screen width and wrap content height
            val displayMetrics = context.resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // Example: a 1080 px wide screen gives a 972 px dialog.
            val dialogWidth = (screenWidth * 0.9).toInt()
            
            dialog.window?.setLayout(
                dialogWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )

            // App name
            val appName = context.getString(R.string.app_name)
            dialogBinding.tvRatingTitle.text = context.getString(R.string.rating_dialog_title, appName)

            // Track selected rating
            var selectedRating = 0

            // Star icons list
            val stars = listOf(
                dialogBinding.ivStar1,
                dialogBinding.ivStar2,
                dialogBinding.ivStar3,
                dialogBinding.ivStar4,
                dialogBinding.ivStar5
            )

            // Get default star color
            val defaultStarColor = ContextCompat.getColor(context, R.color.text_grey_and_light_grey)
            // Every star starts grey and unselected, matching what updateStarDisplay gives for a
            // rating of 0.
            stars.forEach { star ->
                star.imageTintList = ColorStateList.valueOf(defaultStarColor)
            }

            // Star click listeners
            stars.forEachIndexed { index, star ->
                star.setOnClickListener {
                    // Index 0..4 becomes a rating of 1..5; 0 still means nothing chosen.
                    selectedRating = index + 1  // Convert to 1-indexed (1-5 stars)
                    FirebaseEventsHelper.postAnalytic("rating_dialog_star_${selectedRating}_click")
                    updateStarDisplay(stars, selectedRating)
                    // Enable rate us button after selecting a star
                    dialogBinding.btnRateUs.isEnabled = true
                    // Reset button opacity to full when enabled
                    dialogBinding.btnRateUs.alpha = 1.0f
                }
            }

            // Close button
            dialogBinding.ivClose.setOnClickListener {
                FirebaseEventsHelper.postAnalytic("rating_dialog_close_click")
                dialog.dismiss()
            }

            // Initially disable rate us button until a star is selected
            dialogBinding.btnRateUs.isEnabled = false
            // The button stays disabled until a star is tapped; the selectedRating check in its
            // listener guards this too.
            dialogBinding.btnRateUs.alpha = 0.5f

            // Rate us button
            dialogBinding.btnRateUs.setOnClickListener {
                // Only proceed if a rating has been selected
                if (selectedRating > 0) {
                    FirebaseEventsHelper.postAnalytic("rate_us_clicked_${selectedRating}_stars")
                    handleRatingSubmitted(fragment, selectedRating, dialog, forceShow, onDismiss)
                }
            }

            // Handle dialog dismiss
            dialog.setOnDismissListener {
                // If user dismissed with 1-3 stars, stop showing the dialog automatically
                if (selectedRating in 1..3 && !forceShow) {
                    // Closing with no star chosen (0) or with 4-5 stars chosen but not submitted
                    // leaves the flag unset, so the dialog can appear again.
                    markRatingDialogShown(context)
                }
                onDismiss()
            }

            dialog.show()
        } catch (e: Exception) {
            android.util.Log.e("RatingDialogHelper", "Error showing rating dialog: ${e.message}", e)
            onDismiss()
        }
    }

    /**
     * Update star display based on selected rating
     */
    private fun updateStarDisplay(stars: List<android.widget.ImageView>, rating: Int) {
        val context = stars[0].context
        val defaultStarColor = ContextCompat.getColor(context, R.color.text_grey_and_light_grey)

        stars.forEachIndexed { index, star ->
            if (index < rating) {
                // Set to filled star and remove tint
                star.setImageResource(R.drawable.ic_star_filled)
                // A null tint lets the filled drawable show its own colors. Example: a rating of 3
                // fills stars 1-3 and leaves 4-5 as grey outlines.
                star.imageTintList = null
            } else {
                // Set to outline star and set color
                star.setImageResource(R.drawable.ic_star_outline)
                star.imageTintList = ColorStateList.valueOf(defaultStarColor)
            }
        }
    }

    /**
     * Handle rating submission
     */
    private fun handleRatingSubmitted(
        fragment: androidx.fragment.app.Fragment,
        rating: Int,
        dialog: Dialog,
        forceShow: Boolean,
        onDismiss: () -> Unit
    ) {
        // Only mark as shown if the dialog was not forced
        if (!forceShow) {
            val context = fragment.requireContext()
            // Submitting any rating marks the dialog as shown unless it was forced.
            markRatingDialogShown(context)
        }
        dialog.dismiss()
        
        // Redirect to Play Store for 4-5 stars
        if (rating >= 4) {
            // Open the store after a short delay
            fragment.view?.postDelayed({
                // This runs only if the fragment still has a view; if the view is null, the store
                // is not opened.
                openPlayStoreForRating(fragment)
            }, 300)
        }
        
    }

    /**
     * Open Play Store for rating
     */
    private fun openPlayStoreForRating(fragment: androidx.fragment.app.Fragment) {
        try {
            val context = fragment.requireContext()
            val packageName = context.packageName
            val uri = "market://details?id=$packageName".toUri()
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // Restricting the intent to the Play Store app makes startActivity throw
            // ActivityNotFoundException when that app is missing, which triggers the web fallback.
            intent.setPackage("com.android.vending")

            try {
                fragment.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Fallback to web browser if Play Store app is not available
                val webUri = "https://play.google.com/store/apps/details?id=$packageName".toUri()
                fragment.startActivity(Intent(Intent.ACTION_VIEW, webUri))
            }
        } catch (e: Exception) {
            // This also catches requireContext() failing if the fragment detached during the
            // delay.
            android.util.Log.e("RatingDialogHelper", "Error opening Play Store: ${e.message}", e)
        }
    }
}
