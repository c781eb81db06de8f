package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/**
 * UMP consent gate for ads. Gathering counts as complete once the consent form has been handled
 * or the consent update has failed; callers then ask canRequestAds.
 */
object ConsentManager {
    private const val TAG = "ConsentManager"

    private var gatheringComplete = false
    private val pendingCallbacks = mutableListOf<() -> Unit>()

    fun requestConsent(activity: Activity, onComplete: () -> Unit) {
        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        val params = ConsentRequestParameters.Builder().build()
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            {
                UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                    if (formError != null) {
                        Log.w(TAG, "Consent form error: ${formError.message}")
                    }
                    finishGathering(onComplete)
                }
            },
            { requestError ->
                Log.w(TAG, "Consent info update failed: ${requestError.message}")
                finishGathering(onComplete)
            }
        )
    }

    fun canRequestAds(context: Context): Boolean =
        UserMessagingPlatform.getConsentInformation(context).canRequestAds()

    fun isConsentGatheringComplete(): Boolean = gatheringComplete

    /** Runs callback once gathering is complete: at once if it already is. */
    fun waitForConsentReady(callback: () -> Unit) {
        if (gatheringComplete) {
            callback()
        } else {
            pendingCallbacks.add(callback)
        }
    }

    private fun finishGathering(onComplete: () -> Unit) {
        gatheringComplete = true
        onComplete()
        val callbacks = pendingCallbacks.toList()
        pendingCallbacks.clear()
        callbacks.forEach { it() }
    }
}
