/*
 * Runs a callback after a delay on the fragment's view, but only if the fragment and its activity
 * are still alive when the delay ends; otherwise it is dropped with a warning, and anything the
 * callback throws is logged instead of propagating.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils.extension

import android.util.Log
import androidx.fragment.app.Fragment

fun Fragment.safeExecuteAfterAd(
    delayMs: Long = 100L,
    action: () -> Unit
) {
    // If the view is already null, nothing is posted and the action never runs, with no log.
    view?.postDelayed({
        val activity = this.activity
        if (isAdded && !isDetached && !isRemoving &&
            view != null && activity != null &&
            !activity.isFinishing && !activity.isDestroyed
        ) {
            try {
                action()
            } catch (e: IllegalStateException) {
                Log.e(
                    this::class.simpleName,
                    "Fragment state invalid during callback execution: ${e.message}",
                    e
                )
            } catch (e: Exception) {
                Log.e(
                    this::class.simpleName,
                    "Error executing callback after ad: ${e.message}",
                    e
                )
            }
        } else {
            Log.w(
                this::class.simpleName,
                "Fragment not in valid state for callback execution - skipping action"
            )
        }
    }, delayMs)
}
