/*
 * Makes the phone report a connected Wi-Fi. WifiManager's connection info carries the address and
 * a completed supplicant state. ConnectivityManager's active network info is a connected Wi-Fi
 * network, and the active network's capabilities list the Wi-Fi transport, so checks through any
 * of the three agree.
 */
package phone

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.SupplicantState
import android.net.wifi.WifiManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo
import java.net.InetAddress

/** The phone's Wi-Fi for a run: connected, with the address in host.wifi.address (default this machine's loopback). */
object Wifi {
    fun connect(app: Application) {
        val address = InetAddress.getByName(System.getProperty("host.wifi.address", "127.0.0.1"))
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setInetAddress(address)
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED)
        val wifi = app.getSystemService(WifiManager::class.java)
        shadowOf(wifi).setConnectionInfo(info)
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        println("wifi: ${address.hostAddress}")
    }
}
