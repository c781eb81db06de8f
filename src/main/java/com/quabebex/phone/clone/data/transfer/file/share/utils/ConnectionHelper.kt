/*
 * Shows an accept/reject dialog for an incoming Nearby Connections request and accepts it
 * automatically when no one answers. handleConnectionInitiated tries to show the dialog through
 * showConnectionDialog, retrying on the main looper while the fragment is detached or showing
 * throws. It also schedules a timeout that accepts the request if it is still unresolved. A
 * per-request AtomicBoolean decides which of the buttons, the exhausted retries or the timeout
 * settles the request. The shared openDialogs map lets the timeout close a dialog still on screen,
 * and autoAcceptConnection performs the accept with its own retry loop.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.Window
import androidx.fragment.app.Fragment
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.PayloadCallback
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.databinding.DialogConnectionRequestBinding
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Helper class for connection dialogs across different screens
 */
object ConnectionHelper {
    private const val TAG = "ConnectionHelper"
    /**
     * Counted from the call to handleConnectionInitiated, not from when the dialog appears. If
     * showing needed two retries, the dialog is visible for only about 2000 ms.
     */
    private const val AUTO_ACCEPT_DELAY_MS = 3000L // Auto-accept after 3 seconds
    private const val DIALOG_SHOW_RETRY_DELAY_MS = 500L // Retry showing dialog after 500ms
    /**
     * Retry counter values over three failures are 1, 2, 3. Attempts happen at about 0, 500 and
     * 1000 ms, and the third failure triggers auto-accept, well before the 3000 ms timeout.
     */
    private const val MAX_DIALOG_SHOW_RETRIES = 3 // Max retries to show dialog
    /**
     * Keyed by endpoint id and holding the dialog currently on screen for that request. An entry
     * is added only after show() succeeds and is removed by the timeout or by the dialog's dismiss
     * listener.
     */
    private val openDialogs = mutableMapOf<String, Dialog>()

    /**
     * Handle connection initiation with dialog and auto-accept timeout
     * Shows a custom dialog with the device name
     * Enhanced with retry mechanism to ensure dialog shows
     */
    fun handleConnectionInitiated(
        fragment: Fragment,
        endpointId: String,
        connectionInfo: ConnectionInfo,
        connectionsClient: ConnectionsClient,
        payloadCallback: PayloadCallback,
        onAccepted: (() -> Unit)? = null
    ) {
        // Marks the request as resolved rather than only accepted, since rejecting also sets it.
        // compareAndSet lets only one of the automatic paths, retry exhaustion or timeout, call
        // autoAcceptConnection.
        val isAccepted = AtomicBoolean(false)
        // Retries and the timeout run on the main thread, where the dialog is built and shown.
        val handler = Handler(Looper.getMainLooper())
        var retryCount = 0

        // Function to attempt showing dialog with retries
        fun tryShowDialog() {
            // Ends the retry chain once a button, the timeout or exhausted retries have settled
            // the request.
            if (isAccepted.get()) return

            val activity = fragment.activity
            // A detached fragment or a finishing or destroyed activity counts as a failed attempt,
            // the same as an exception from showConnectionDialog.
            if (!fragment.isAdded || activity == null || activity.isFinishing || activity.isDestroyed) {
                retryCount++
                if (retryCount < MAX_DIALOG_SHOW_RETRIES && !isAccepted.get()) {
                    handler.postDelayed({ tryShowDialog() }, DIALOG_SHOW_RETRY_DELAY_MS)
                } else if (isAccepted.compareAndSet(false, true)) {
                    Log.w(TAG, "Dialog failed to show after $retryCount attempts, auto-accepting connection")
                    autoAcceptConnection(fragment, endpointId, connectionsClient, payloadCallback, onAccepted)
                }
                return
            }

            // The button callbacks set the flag before calling the caller's onAccepted, so a later
            // timeout finds the request resolved and does nothing.
            try {
                showConnectionDialog(
                    fragment = fragment,
                    endpointId = endpointId,
                    connectionInfo = connectionInfo,
                    connectionsClient = connectionsClient,
                    payloadCallback = payloadCallback,
                    onAccepted = {
                        isAccepted.set(true)
                        onAccepted?.invoke()
                    },
                    onRejected = {
                        isAccepted.set(true)
                    }
                )
            } catch (e: Exception) {
                // retryCount is incremented only after logging, so retryCount + 1 is the number of
                // the attempt that just failed.
                Log.e(TAG, "Failed to show connection dialog (attempt ${retryCount + 1})", e)
                retryCount++
                if (retryCount < MAX_DIALOG_SHOW_RETRIES && !isAccepted.get()) {
                    handler.postDelayed({ tryShowDialog() }, DIALOG_SHOW_RETRY_DELAY_MS)
                } else if (isAccepted.compareAndSet(false, true)) {
                    Log.w(TAG, "Dialog failed to show after $retryCount attempts, auto-accepting connection")
                    autoAcceptConnection(fragment, endpointId, connectionsClient, payloadCallback, onAccepted)
                }
            }
        }

        // Try to show dialog immediately
        tryShowDialog()

        // Auto-accept after timeout if dialog wasn't shown or user didn't respond
        handler.postDelayed({
            // Succeeds only if no button or retry exhaustion resolved the request first. The
            // visible dialog is then dismissed so its buttons cannot act after the automatic
            // accept.
            if (isAccepted.compareAndSet(false, true)) {
                openDialogs.remove(endpointId)?.dismiss()
                Log.w(TAG, "Auto-accepting connection after timeout (dialog may not have shown)")
                autoAcceptConnection(fragment, endpointId, connectionsClient, payloadCallback, onAccepted)
            }
        }, AUTO_ACCEPT_DELAY_MS)
    }

    /**
     * Show connection dialog (custom layout) with the device name
     */
    private fun showConnectionDialog(
        fragment: Fragment,
        endpointId: String,
        connectionInfo: ConnectionInfo,
        connectionsClient: ConnectionsClient,
        payloadCallback: PayloadCallback,
        onAccepted: () -> Unit,
        onRejected: () -> Unit
    ) {
        // Final check before showing dialog
        if (!fragment.isAdded || fragment.activity == null) {
            // Thrown so that tryShowDialog's catch counts this as a failed attempt and schedules a
            // retry.
            throw IllegalStateException("Fragment not attached")
        }

        val context = fragment.requireContext()
        val dialogBinding = DialogConnectionRequestBinding.bind(
            LayoutInflater.from(context).inflate(R.layout.dialog_connection_request, null)
        )

        val dialog = Dialog(
            context,
            R.style.Theme_Dialog
        )

        // Back presses and outside touches cannot close the dialog, so only a button or the
        // timeout ends it.
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(dialogBinding.root)
        // The two-argument remove deletes the entry only while it still maps to this dialog, so a
        // later dialog for the same endpoint is not dropped by this one's dismissal.
        dialog.setOnDismissListener { openDialogs.remove(endpointId, dialog) }
        
        // Set window background to have margin from sides
        val colorDrawable = ColorDrawable(Color.TRANSPARENT)
        // The transparent background is inset by 60 px on each side, leaving that margin between
        // the content and the window edges.
        val inset = InsetDrawable(colorDrawable, 60) // 60px inset on every side
        dialog.window?.setBackgroundDrawable(inset)

        // Set device name in dialog
        try {
            dialogBinding.tvDeviceName.text = connectionInfo.endpointName
        } catch (e: Exception) {
            Log.w(TAG, "Could not set device name in dialog", e)
        }

        dialogBinding.yes.setOnClickListener {
            // Ignores taps once the dialog has been dismissed, such as a second quick tap or a tap
            // after the timeout closed it.
            if (!dialog.isShowing) return@setOnClickListener
            try {
                // If accepting throws, the dialog is still closed and onAccepted still runs, so
                // the request counts as resolved.
                connectionsClient.acceptConnection(endpointId, payloadCallback)
                dialog.dismiss()
                onAccepted.invoke()
            } catch (e: Exception) {
                Log.e(TAG, "Error accepting connection", e)
                dialog.dismiss()
                // Still treat the connection as accepted
                onAccepted.invoke()
            }
        }

        dialogBinding.no.setOnClickListener {
            if (!dialog.isShowing) return@setOnClickListener
            try {
                connectionsClient.rejectConnection(endpointId)
                dialog.dismiss()
                onRejected.invoke()
            } catch (e: Exception) {
                Log.e(TAG, "Error rejecting connection", e)
                dialog.dismiss()
            }
        }

        // Check again right before showing
        val activity = fragment.activity
        // Checked again because the state can change after inflation. Throwing here makes the
        // caller retry.
        if (!fragment.isAdded || activity == null || activity.isFinishing || activity.isDestroyed) {
            throw IllegalStateException("Cannot show dialog - fragment/activity not ready")
        }

        try {
            // Show dialog - if it fails, exception propagates to the caller
            dialog.show()
            // Stored only after a successful show, so the timeout only ever dismisses dialogs that
            // actually appeared.
            openDialogs[endpointId] = dialog
        } catch (e: Exception) {
            Log.e(TAG, "Error showing dialog", e)
            // Re-throw so the caller can retry
            throw e
        }
    }

    /**
     * Auto-accept connection without dialog
     * Enhanced with retry mechanism to ensure connection is accepted
     */
    private fun autoAcceptConnection(
        fragment: Fragment,
        endpointId: String,
        connectionsClient: ConnectionsClient,
        payloadCallback: PayloadCallback,
        onAccepted: (() -> Unit)? = null
    ) {
        // This retry budget is separate from the dialog retries. With maxRetries 3 there are up to
        // four attempts: the first plus three retries, with a retry when retryCount is 0, 1 or 2.
        var retryCount = 0
        val maxRetries = 3

        fun attemptAccept() {
            try {
                if (fragment.isAdded && fragment.activity != null) {
                    Log.d(TAG, "Auto-accepting connection from $endpointId (attempt ${retryCount + 1})")
                    connectionsClient.acceptConnection(endpointId, payloadCallback)
                    // Runs only when acceptConnection returned without throwing.
                    onAccepted?.invoke()
                } else {
                    // Waits 500 ms between tries while detached. After the last retry it stops
                    // without a final error log.
                    Log.w(TAG, "Cannot auto-accept - fragment not attached")
                    if (retryCount < maxRetries) {
                        retryCount++
                        Handler(Looper.getMainLooper()).postDelayed({ attemptAccept() }, 500L)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error auto-accepting connection (attempt ${retryCount + 1})", e)
                // Exceptions retry after 1000 ms. After the fourth failure the request is left
                // unaccepted.
                if (retryCount < maxRetries) {
                    retryCount++
                    Handler(Looper.getMainLooper()).postDelayed({ attemptAccept() }, 1000L)
                } else {
                    Log.e(TAG, "Failed to auto-accept after $maxRetries attempts")
                }
            }
        }

        attemptAccept()
    }
}
