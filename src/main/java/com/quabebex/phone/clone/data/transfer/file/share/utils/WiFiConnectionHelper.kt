package com.quabebex.phone.clone.data.transfer.file.share.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

object WiFiConnectionHelper {
    private const val TAG = "WiFiConnectionHelper"

    /**
     * Checks if the device is currently connected to Wi-Fi
     *
     * @param context The context used to look up the connectivity service
     * @return true if Wi-Fi is connected, false otherwise
     */
    fun isWiFiConnected(context: Context): Boolean {
        return try {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                    ?: return false

            // Only the default network is checked. Wi-Fi that is joined but is not the default
            // network reports false.
            val activeNetwork = connectivityManager.activeNetwork ?: return false
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(activeNetwork) ?: return false

            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
        } catch (e: Exception) {
            // Any failure, such as a missing network-state permission, is logged and treated as
            // not connected.
            Log.e(TAG, "Error checking Wi-Fi connection", e)
            false
        }
    }
}
