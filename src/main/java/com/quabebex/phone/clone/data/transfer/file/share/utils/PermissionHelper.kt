/*
 * Shows one consent dialog at a time before a permission request or an informational step, and
 * passes the user's choice to caller callbacks on the UI thread. Each entry point either skips the
 * dialog when it checks the permissions and finds them granted, or calls showConsentDialog. That
 * method uses the shared consentHandled flag and the weak dialogOwner reference to refuse a second
 * dialog while a live one is open. Every close path clears the flag, and analytics events are
 * built from a per-dialog prefix.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.nabinbhandari.android.permissions.PermissionHandler
import com.nabinbhandari.android.permissions.Permissions
import com.quabebex.phone.clone.data.transfer.file.share.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

object PermissionHelper {

    // Prevent double-dialog and double-callback
    @Volatile private var consentHandled = false
    /**
     * Guards the check-and-set of consentHandled and dialogOwner so two callers cannot both see
     * false and both show dialogs; the later clears write the volatile flag outside this lock.
     */
    private val dialogLock = Any()

    /**
     * Activity that showed the current consent dialog; if it is gone, the flag is stale.
     */
    @Volatile private var dialogOwner: WeakReference<Activity>? = null

    /**
     * Checks that the activity is alive twice, before posting and again when the block runs,
     * because it can finish in between; a dead activity silently drops the block, so the caller's
     * callback never fires.
     */
    private fun runOnMain(activity: Activity, block: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.runOnUiThread {
            if (!activity.isFinishing && !activity.isDestroyed) block()
        }
    }

    /**
     * True only if every listed permission is granted; an empty array gives true because all() on
     * an empty array is true.
     */
    private fun allGranted(context: android.content.Context, permissions: Array<String>): Boolean {
        return permissions.all {
            ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

    fun showConsentDialog(
        activity: Activity,
        layoutResId: Int,
        firebaseEventPrefix: String,
        onAllow: () -> Unit,
        onCancel: () -> Unit
    ) {
        if (activity.isFinishing || activity.isDestroyed) return

        // A set flag whose owner has been collected, is finishing or is destroyed counts as stale,
        // and a new dialog proceeds; a live owner makes this call return without invoking either
        // callback.
        synchronized(dialogLock) {
            if (consentHandled) {
                val owner = dialogOwner?.get()
                if (owner != null && !owner.isFinishing && !owner.isDestroyed) return
            }
            consentHandled = true
            dialogOwner = WeakReference(activity)
        }

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(layoutResId)
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val btnAllow  = dialog.findViewById<TextView>(R.id.btnAllow)
        val btnCancel = dialog.findViewById<TextView>(R.id.btnCancel)

        // One per dialog: compareAndSet lets only the first tap on either button through, so a
        // double tap or a tap on both buttons fires a single callback.
        val oneShot = AtomicBoolean(false)

        btnAllow?.setOnClickListener {
            if (!oneShot.compareAndSet(false, true)) return@setOnClickListener
            dialog.dismiss()
            // dismiss() also triggers the dismiss listener, which clears the flag again; the
            // repeat has no effect.
            consentHandled = false
            FirebaseEventsHelper.postAnalytic("${firebaseEventPrefix}_consent_allow_click")
            runOnMain(activity, onAllow)
        }

        btnCancel?.setOnClickListener {
            if (!oneShot.compareAndSet(false, true)) return@setOnClickListener
            dialog.dismiss()
            consentHandled = false
            FirebaseEventsHelper.postAnalytic("${firebaseEventPrefix}_consent_cancel_click")
            runOnMain(activity, onCancel)
        }

        // If dismissed externally (back press, outside tap)
        dialog.setOnDismissListener {
            // A back press or outside tap reaches only this listener, so the caller gets neither
            // onAllow nor onCancel; only the flag is reset.
            consentHandled = false
        }

        // The activity can finish between the entry check and here; the flag is then reset so
        // later calls are not blocked, and no callback runs.
        if (!activity.isFinishing && !activity.isDestroyed) {
            FirebaseEventsHelper.postAnalytic("${firebaseEventPrefix}_consent_shown")
            dialog.show()
        } else {
            consentHandled = false
        }
    }

    // ---------------------------------------------------------------------------------
    // Connection permissions (dialog only if needed)
    // ---------------------------------------------------------------------------------
    fun requestConnectionPermissionsWithConsent(
        activity: Activity,
        onGranted: () -> Unit,
        onDenied: () -> Unit
    ) {
        if (activity.isFinishing || activity.isDestroyed) return

        // Granted permissions skip the dialog and analytics consent events, and go straight to
        // onGranted.
        if (allGranted(activity, Constants.CONNECTION_PERMISSIONS)) {
            FirebaseEventsHelper.postAnalytic("permission_connection_already_granted")
            runOnMain(activity, onGranted)
            return
        }

        showConsentDialog(
            activity = activity,
            layoutResId = R.layout.dialog_connection_permission_consent,
            firebaseEventPrefix = "permission_connection",
            onAllow = {
                Permissions.check(
                    activity,
                    Constants.CONNECTION_PERMISSIONS,
                    null,
                    null,
                    object : PermissionHandler() {
                        // Library result callbacks are re-posted through runOnMain so the caller's
                        // code runs on the UI thread only while the activity is alive.
                        override fun onGranted() {
                            FirebaseEventsHelper.postAnalytic("permission_connection_granted")
                            runOnMain(activity, onGranted)
                        }

                        override fun onDenied(context: android.content.Context?, deniedPermissions: ArrayList<String?>?) {
                            super.onDenied(context, deniedPermissions)
                            FirebaseEventsHelper.postAnalytic("permission_connection_denied")
                            runOnMain(activity, onDenied)
                        }
                    }
                )
            },
            onCancel = {
                FirebaseEventsHelper.postAnalytic("permission_connection_consent_cancelled")
                runOnMain(activity, onDenied)
            }
        )
    }

    // ---------------------------------------------------------------------------------
    // Storage: READ-only helpers
    // ---------------------------------------------------------------------------------
    fun showStorageReadConsent(
        activity: Activity,
        onAllow: () -> Unit,
        onCancel: () -> Unit
    ) {

        if (activity.isFinishing || activity.isDestroyed) return
        val allow = allGranted(activity, Constants.STORAGE_READ_PERMISSIONS)
        if (allow) {
            FirebaseEventsHelper.postAnalytic("permission_storage_read_already_granted")
            runOnMain(activity, onAllow)
            return
        }

        showConsentDialog(
            activity = activity,
            layoutResId = R.layout.dialog_storage_read_consent,
            firebaseEventPrefix = "permission_storage_read",
            onAllow = onAllow,
            onCancel = onCancel
        )
    }

    /**
     * Informational WRITE consent prompt; requests no system permission.
     */
    fun showStorageWriteConsent(
        activity: Activity,
        onAllow: () -> Unit,
        onCancel: () -> Unit
    ) {

        // Runs no grant check, so this dialog appears on every call not blocked by an open one.
        if (activity.isFinishing || activity.isDestroyed) return
        showConsentDialog(
            activity = activity,
            layoutResId = R.layout.dialog_storage_write_consent,
            firebaseEventPrefix = "permission_storage_write",
            onAllow = onAllow,
            onCancel = onCancel
        )
    }

    // ---------------------------------------------------------------------------------
    // Other informational dialogs
    // ---------------------------------------------------------------------------------
    fun showNotificationInfo(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        // An empty NOTIFICATION_PERMISSION array is treated as already granted, so no dialog is
        // shown.
        val allow = Constants.NOTIFICATION_PERMISSION.isEmpty() ||
                allGranted(activity, Constants.NOTIFICATION_PERMISSION)
        if (allow) {
            FirebaseEventsHelper.postAnalytic("permission_notification_already_granted")
            runOnMain(activity, onAllow)
            return
        }
        showConsentDialog(
            activity = activity,
            layoutResId = R.layout.dialog_notification_info,
            firebaseEventPrefix = "permission_notification",
            onAllow = onAllow,
            onCancel = onCancel
        )
    }

    /**
     * Like the write prompt, this shows the dialog on every call and checks no permission itself.
     */
    fun showContactsReadInfo(activity: Activity, onAllow: () -> Unit, onCancel: () -> Unit) {
        if (activity.isFinishing || activity.isDestroyed) return
        showConsentDialog(
            activity = activity,
            layoutResId = R.layout.dialog_contacts_read_info,
            firebaseEventPrefix = "permission_contacts_read",
            onAllow = onAllow,
            onCancel = onCancel
        )
    }

}
