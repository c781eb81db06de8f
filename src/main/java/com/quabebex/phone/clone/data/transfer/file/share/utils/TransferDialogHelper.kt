package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.Fragment
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.CancelDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogConnectionRequestBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogExportContactsBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogTransferPostActionsBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.FailureDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.databinding.SuccessDialogBinding
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.setAnalyticsClickListener
import com.quabebex.phone.clone.data.transfer.file.share.utils.extension.visible

/**
 * Helper class to show common dialogs (success, failure, cancel) used in transfer flows.
 */
object TransferDialogHelper {

    /** Inset in px applied on all sides of the dialog window background */
    private const val DIALOG_INSET_PX = 60

    /**
     * Shows a success dialog with the given title.
     * @param fragment The fragment context
     * @param title The success message title
     * @param doneClickEventId Analytics event ID when Done button is clicked
     * @param onDone Callback when Done button is clicked
     * @param onShown Optional callback invoked right after the dialog is shown
     */
    fun showSuccessDialog(
            fragment: Fragment,
            title: String,
            doneClickEventId: String,
            onDone: (Dialog) -> Unit,
            onShown: (() -> Unit)? = null
    ): Dialog? {
        // Returns null when the fragment has no activity or is being torn down. Every show method
        // here follows this contract, so callers must handle a null Dialog.
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }

        val successBinding =
                SuccessDialogBinding.bind(
                        LayoutInflater.from(activity).inflate(R.layout.success_dialog, null)
                )

        val successDialog = Dialog(activity, R.style.Theme_Dialog)
        // Not cancelable, so back press and outside taps do nothing. The dialog stays until onDone
        // or the caller dismisses it; this helper never dismisses it.
        successDialog.setCancelable(false)
        // requestWindowFeature must run before setContentView, because Android throws once the
        // window has content. Keep this order in every builder below.
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        successDialog.setContentView(successBinding.root)
        successBinding.textView10.text = title

        // The 60 px inset is raw pixels, not dp, and is applied on all four sides of a transparent
        // background. On a full-width window on a 1080 px screen the content is 1080 - 2 * 60 =
        // 960 px wide, so the margin looks smaller on denser screens.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        successDialog.window?.setBackgroundDrawable(inset)

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            // Returning here leaves the built dialog unshown and with no click listeners attached.
            // A null result always means nothing was shown, and the caller has nothing to dismiss.
            return null
        }

        successDialog.show()

        // onShown runs after show() but before the Done listener is attached. Both happen
        // synchronously, so no click can land in between.
        onShown?.invoke()

        successBinding.textDone.setAnalyticsClickListener(doneClickEventId) {
            onDone.invoke(successDialog)
        }

        return successDialog
    }

    /** Shows a success (tick mark) dialog for connection established. */
    fun showConnectionSuccessDialog(fragment: Fragment, message: String): Dialog? {
        val activity = fragment.activity ?: return null
        // Unlike the other show methods, this check does not test isDetached.
        if (!fragment.isAdded ||
                        activity.isFinishing ||
                        activity.isDestroyed
        )
                return null

        val successBinding =
                SuccessDialogBinding.bind(
                        LayoutInflater.from(activity).inflate(R.layout.success_dialog, null)
                )
        val successDialog = Dialog(activity, R.style.Theme_Dialog)
        // This is the only dialog here that back press or an outside tap can dismiss.
        successDialog.setCancelable(true)
        successDialog.setCanceledOnTouchOutside(true)
        successDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        successDialog.setContentView(successBinding.root)
        successBinding.textView10.text = message
        successBinding.textDone.visible()
        // Done uses a plain click listener here. It just dismisses and passes no analytics event
        // ID, unlike showSuccessDialog.
        successBinding.textDone.setOnClickListener { successDialog.dismiss() }

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        successDialog.window?.setBackgroundDrawable(inset)

        if (!fragment.isAdded || activity.isFinishing || activity.isDestroyed) return null
        successDialog.show()
        return successDialog
    }

    /**
     * Shows a failure dialog with the given title.
     * @param fragment The fragment context
     * @param title The failure message title
     * @param tryAgainClickEventId Analytics event ID when Try Again button is clicked
     * @param onTryAgain Callback when Try Again button is clicked
     */
    fun showFailureDialog(
            fragment: Fragment,
            title: String,
            description: String,
            tryAgainClickEventId: String,
            onTryAgain: (Dialog) -> Unit
    ): Dialog? {
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }

        val failureBinding =
                FailureDialogBinding.bind(
                        LayoutInflater.from(activity).inflate(R.layout.failure_dialog, null)
                )

        val failureDialog = Dialog(activity, R.style.Theme_Dialog)
        failureDialog.setCancelable(false)
        failureDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        failureDialog.setContentView(failureBinding.root)

        failureBinding.textView10.text = title

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        failureDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        failureDialog.window?.setBackgroundDrawable(inset)

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        // The listener is attached only after show(). The dialog stays open after Try Again unless
        // onTryAgain dismisses it.
        failureDialog.show()

        // Set up event handlers

        failureBinding.tryagain.setAnalyticsClickListener(tryAgainClickEventId) {
            onTryAgain.invoke(failureDialog)
        }

        return failureDialog
    }

    /**
     * Shows a cancel confirmation dialog with yes/no options.
     * @param fragment The fragment context
     * @param title The cancel dialog title
     * @param description The cancel dialog description
     * @param yesClickEventId Analytics event ID when Yes button is clicked
     * @param noClickEventId Analytics event ID when No button is clicked
     * @param onYes Callback when Yes button is clicked
     * @param onNo Callback when No button is clicked (default: dismiss dialog)
     */
    fun showCancelDialog(
            fragment: Fragment,
            title: String,
            description: String,
            yesClickEventId: String,
            noClickEventId: String,
            onYes: (Dialog) -> Unit,
            onNo: (Dialog) -> Unit = { it.dismiss() }
    ): Dialog? {
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }

        val cancelBinding =
                CancelDialogBinding.bind(
                        LayoutInflater.from(activity).inflate(R.layout.cancel_dialog, null)
                )

        val cancelDialog = Dialog(activity, R.style.Theme_Dialog)
        cancelDialog.setCancelable(false)
        cancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        cancelDialog.setContentView(cancelBinding.root)

        cancelBinding.title.text = title
        cancelBinding.desc.text = description

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        cancelDialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        cancelDialog.window?.setBackgroundDrawable(inset)

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        cancelDialog.show()

        // Set up event handlers

        cancelBinding.yes.setAnalyticsClickListener(yesClickEventId) {
            onYes.invoke(cancelDialog)
        }
        cancelBinding.no.setAnalyticsClickListener(noClickEventId) {
            // With the default onNo this only dismisses. onYes receives the still-open dialog and
            // must dismiss it itself if it should close.
            onNo.invoke(cancelDialog)
        }

        return cancelDialog
    }

    /**
     * Shows a connection request dialog with Yes/No buttons.
     * @param fragment The fragment context
     * @param deviceName The name of the device requesting connection
     * @param yesClickEventId Analytics event ID when Yes button is clicked
     * @param noClickEventId Analytics event ID when No button is clicked
     * @param onYes Callback when Yes button is clicked
     * @param onNo Callback when No button is clicked
     */
    fun showConnectionRequestDialog(
            fragment: Fragment,
            deviceName: String,
            yesClickEventId: String,
            noClickEventId: String,
            onYes: (Dialog) -> Unit,
            onNo: (Dialog) -> Unit
    ): Dialog? {
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }

        val binding =
                DialogConnectionRequestBinding.bind(
                        LayoutInflater.from(activity)
                                .inflate(R.layout.dialog_connection_request, null)
                )

        val dialog = Dialog(activity, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)

        binding.tvDeviceName.text = deviceName

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog.window?.setBackgroundDrawable(inset)

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        dialog.show()

        // Set up event handlers
        binding.yes.setAnalyticsClickListener(yesClickEventId) {
            onYes.invoke(dialog)
        }

        binding.no.setAnalyticsClickListener(noClickEventId) {
            // Neither callback is wrapped with a dismiss, so the dialog stays open until onYes or
            // onNo closes it.
            onNo.invoke(dialog)
        }

        return dialog
    }

    /**
     * Shows a post-transfer dialog with actions:
     * - Go to Home
     * - Exchange Roles
     */
    fun showPostTransferActionsDialog(
            fragment: Fragment,
            title: String,
            onGoToHome: (Dialog) -> Unit,
            onExchangeRoles: (Dialog) -> Unit
    ): Dialog? {
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }

        val binding =
                DialogTransferPostActionsBinding.bind(
                        LayoutInflater.from(activity)
                                .inflate(R.layout.dialog_transfer_post_actions, null)
                )

        val dialog = Dialog(activity, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        binding.tvTitle.text = title

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        dialog.window?.setBackgroundDrawable(inset)

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        // Here the dialog width is set to MATCH_PARENT only after show(). The role-exchange and
        // contacts dialogs set it before show().
        dialog.show()

        // Set dialog size
        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // Plain click listeners, so these two actions pass no analytics event ID. Each callback
        // receives the open dialog and decides whether to dismiss it.
        binding.btnGoToHome.setOnClickListener { onGoToHome.invoke(dialog) }
        binding.btnExchangeRoles.setOnClickListener { onExchangeRoles.invoke(dialog) }

        return dialog
    }

    /**
     * Shows a role exchange confirmation dialog after an exchange request is received.
     * Uses the connection request layout with a role exchange message.
     */
    fun showRoleExchangeConfirmationDialog(
            fragment: Fragment,
            deviceName: String,
            onAccept: (Dialog) -> Unit,
            onDecline: (Dialog) -> Unit
    ): Dialog? {
        val activity = fragment.activity ?: return null

        // Check if fragment is still valid and attached
        if (!fragment.isAdded || fragment.isDetached || activity.isFinishing || activity.isDestroyed
        ) {
            return null
        }
        // The device name is substituted into a string resource. The whole resulting sentence goes
        // into tvDeviceName of the reused connection-request layout, not just the name.
        val message = activity.getString(R.string.role_exchange_request_message, deviceName)
        val binding =
                DialogConnectionRequestBinding.bind(
                        LayoutInflater.from(activity)
                                .inflate(R.layout.dialog_connection_request, null)
                )

        val dialog = Dialog(activity, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        binding.tvDeviceName.text = message

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        dialog.window?.setBackgroundDrawable(inset)

        dialog.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        // The event IDs are fixed in this method. showConnectionRequestDialog instead takes them
        // from the caller.
        dialog.show()

        // Set up event handlers
        binding.yes.setAnalyticsClickListener("role_exchange_accept_click") {
            onAccept.invoke(dialog)
        }

        binding.no.setAnalyticsClickListener("role_exchange_decline_click") {
            onDecline.invoke(dialog)
        }

        return dialog
    }

    /**
     * Shows a contacts export dialog with options to export or skip.
     * @param fragment The fragment context
     * @param totalContacts Total number of contacts
     * @param duplicates Number of duplicate contacts
     * @param onExport Callback when Export button is clicked
     * @param onSkip Callback when Skip button is clicked
     */
    fun showContactsExportDialog(
            fragment: Fragment,
            totalContacts: Int,
            duplicates: Int,
            onExport: (Dialog) -> Unit,
            onSkip: (Dialog) -> Unit
    ): Dialog? {
        val activity = fragment.activity ?: return null

        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        val binding =
            DialogExportContactsBinding.bind(
                    LayoutInflater.from(activity)
                            .inflate(R.layout.dialog_export_contacts, null)
            )

        val dialog = Dialog(activity, R.style.Theme_Dialog)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        val message = activity.getString(R.string.contacts_received_export_message)
        binding.tvMessage.text = message

        // Show duplicate warning if there are duplicates
        if (duplicates > 0) {
            // Only a positive count changes the warning; zero or a negative count leaves it as the
            // layout declares it. The format arguments are duplicates first, then totalContacts,
            // e.g. 3 and 120. totalContacts is used nowhere else.
            binding.tvDuplicateWarning.visible()
            binding.tvDuplicateWarning.text =
                    activity.getString(
                            R.string.duplicate_contacts_warning,
                            duplicates,
                            totalContacts
                    )
        }

        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), DIALOG_INSET_PX)
        dialog.window?.setBackgroundDrawable(inset)
        // Width is full-screen minus the inset, and height follows the content. This is set before
        // show().
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

        // Final check before showing
        if (!fragment.isAdded ||
                        fragment.isDetached ||
                        activity.isFinishing ||
                        activity.isDestroyed
        ) {
            return null
        }

        dialog.show()

        // Set up event handlers
        binding.btnExport.setAnalyticsClickListener("contacts_export_click") { onExport.invoke(dialog) }

        // The Skip action is wired to btnCancel.
        binding.btnCancel.setAnalyticsClickListener("contacts_export_skip_click") { onSkip.invoke(dialog) }

        return dialog
    }
}
