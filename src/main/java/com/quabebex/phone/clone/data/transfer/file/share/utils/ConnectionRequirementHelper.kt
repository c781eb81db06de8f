/*
 * Checks whether location and Wi-Fi are on and can show one shared dialog offering to open the
 * matching system settings screen. Both show functions first consult two fields of this object: a
 * flag set just before showing, and the time of the last dismissal. Together these block a second
 * dialog while one is visible and for 1500 ms after one closes. showRequirementDialog builds the
 * same layout for either case, changing only the title, the description and the action of the
 * allow button.
 */
package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import com.quabebex.phone.clone.data.transfer.file.share.R

object ConnectionRequirementHelper {

    /**
     * These fields belong to this singleton, so the guard spans every activity: one requirement
     * dialog at a time across the app.
     */
    private var isRequirementsDialogShowing = false
    private var lastDismissalTime = 0L

    /**
     * Check if location services are enabled
     */
    fun isLocationEnabled(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // True if either provider is on. For example, GPS off but network location on still
        // returns true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /**
     * Check if WiFi is enabled
     */
    fun isWifiEnabled(context: Context): Boolean {
        // Looks up WifiManager through the application context rather than the caller's context,
        // which avoids holding an activity reference.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    /**
     * Show dialog to enable location
     */
    fun showLocationEnableDialog(activity: Activity) {
        // Example: after a dismissal at time t, a call at t+1000 returns because 1000 < 1500, and
        // a call at t+2000 proceeds. With the initial 0, the first call is never blocked.
        if (isRequirementsDialogShowing || System.currentTimeMillis() - lastDismissalTime < 1500) {
            return
        }

        val title = activity.getString(R.string.location)
        val description = activity.getString(R.string.location_service_disabled_notice)

        showRequirementDialog(
            activity = activity,
            title = title,
            description = description,
            onAllow = {
                // Open location settings using implicit intent
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                activity.startActivity(intent)
            }
        )
    }

    /**
     * Show dialog to enable WiFi
     */
    fun showWifiEnableDialog(activity: Activity) {
        if (isRequirementsDialogShowing || System.currentTimeMillis() - lastDismissalTime < 1500) {
            return
        }

        val title = activity.getString(R.string.wifi)
        val description = activity.getString(R.string.wifi_disabled_notice)

        showRequirementDialog(
            activity = activity,
            title = title,
            description = description,
            onAllow = {
                // Open WiFi settings using implicit intent
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                activity.startActivity(intent)
            }
        )
    }

    /**
     * Show requirement dialog
     */
    private fun showRequirementDialog(
        activity: Activity,
        title: String,
        description: String,
        onAllow: () -> Unit
    ) {
        // Returns before the flag is set, so a later call with a live activity can still show the
        // dialog.
        if (activity.isFinishing || activity.isDestroyed) return

        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_connection_permission_consent, null)
        dialog.setContentView(dialogView)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // The lookups are not null-checked, so the layout must contain all four ids as TextViews.
        val btnAllow = dialogView.findViewById<TextView>(R.id.btnAllow)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val tvDescription = dialogView.findViewById<TextView>(R.id.tvDescription)

        tvTitle.text = title
        tvDescription.text = description
        btnAllow.text = activity.getString(R.string.enable)

        // Dismissing first lets the dismiss listener clear the flag and record the time before the
        // settings screen opens.
        btnAllow.setOnClickListener {
            dialog.dismiss()
            onAllow()
        }

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }

        // Runs on every dismissal, including the cancel button and back or outside taps, since
        // this dialog stays cancelable. Each one starts the 1500 ms quiet period.
        dialog.setOnDismissListener {
            isRequirementsDialogShowing = false
            lastDismissalTime = System.currentTimeMillis()
        }

        dialog.window?.decorView?.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            // Also clears the flag when the window goes away without a dismiss, for example when
            // the activity is destroyed while the dialog is showing. In that case
            // lastDismissalTime is not updated.
            override fun onViewDetachedFromWindow(v: View) {
                isRequirementsDialogShowing = false
            }
        })

        // Set before show so that any call arriving while this dialog is visible is turned away.
        isRequirementsDialogShowing = true
        dialog.show()
    }
}
