/*
 * Keeps one shared analytics instance, set by initializeFirebaseAnalytics, and logs named events
 * through it; postAnalytic does nothing until that call has run.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

object FirebaseEventsHelper {
    private var myFirebaseAnalytics: FirebaseAnalytics? = null

    fun initializeFirebaseAnalytics(activity: Activity) {
        myFirebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    }

    fun postAnalytic(event: String) {
        val bundleMain = Bundle()
        // The event name is used as both the parameter key and its value.
        bundleMain.putString(event, event)
        myFirebaseAnalytics?.logEvent(event, bundleMain)
    }
}
