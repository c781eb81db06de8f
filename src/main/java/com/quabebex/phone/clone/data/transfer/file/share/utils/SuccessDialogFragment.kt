/*
 * Shows a non-cancellable dialog with a title and a Done button, posting an analytics event when
 * the dialog is built. The title travels in the arguments bundle and is read back in
 * onCreateDialog, so it survives re-creation. Pressing Done first dismisses the fragment and then
 * runs the caller's action.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.SuccessDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener

class SuccessDialogFragment(title: String, private val onDoneClick: () -> Unit) : DialogFragment() {

    // The fragment manager re-creates a showing dialog (after a rotation) through the no-argument
    // constructor and hands back these arguments; the caller's action is gone then, so Done only
    // closes it.
    constructor() : this("", {})

    init {
        // The title is read back through requireArguments() in onCreateDialog, not kept in a
        // field, so a re-created dialog shows the restored title.
        arguments = bundleOf("title" to title)
    }

    @SuppressLint("MissingInflatedId", "SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogBinding =
            SuccessDialogBinding.bind(layoutInflater.inflate(R.layout.success_dialog, null))

        val dialog = Dialog(requireContext(), R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        // DialogFragment also pushes its own cancelable flag onto the dialog, so both flags are
        // set; back presses and outside taps then leave it open, and only Done closes it.
        dialog.setCancelable(false)
        isCancelable = false

        FirebaseEventsHelper.initializeFirebaseAnalytics(requireActivity())
        FirebaseEventsHelper.postAnalytic("success_dialog_created")

        // The 60 px inset on all four sides of a transparent background leaves a margin around the
        // content inside the full-width window.
        val inset = 60
        val back = ColorDrawable(Color.TRANSPARENT)
        val insetDrawable = InsetDrawable(back, inset)
        dialog.window?.setBackgroundDrawable(insetDrawable)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)


        dialogBinding.textView10.text = requireArguments().getString("title")
        dialogBinding.textDone.setAnalyticsClickListener("success_dialog_done_click") {
            // Use safer dismiss method to avoid IllegalStateException
            try {
                if (isAdded && !isStateSaved) {
                    dismiss()
                } else {
                    // Fragment not added or state already saved
                    dismissAllowingStateLoss()
                }
            } catch (e: IllegalStateException) {
                // Activity destroyed or state saved, dismiss safely
                Log.e("SuccessDialogFragment", "Failed to dismiss: ${e.message}", e)
                dismissAllowingStateLoss()
            }
            // Runs after the dismissal in every branch, including after a caught exception; on a
            // re-created dialog this is the empty action.
            onDoneClick.invoke()
        }

        return dialog
    }

}
