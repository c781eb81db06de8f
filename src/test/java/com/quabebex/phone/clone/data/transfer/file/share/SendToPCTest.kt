/*
 * Tests for sending files to a computer over HTTP. The @Before step fakes a connected Wi-Fi
 * network whose address defaults to loopback, so the server URL the app shows points at this
 * machine and plain HttpURLConnection calls can reach it. The first test goes through
 * MainActivity's navigation and the selection view model. It reads the PIN and URL off the screen,
 * then checks the listing, a byte-exact download, and that leaving the screen makes the socket
 * refuse connections. The second test drives FileTransferServer directly and checks that a wrong
 * PIN gets 403 for both the listing and a download.
 */
package com.quabebex.phone.clone.data.transfer.file.share

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.FileTransferServer
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.SelectionViewModel
import java.io.File
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import kotlin.random.Random
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWifiInfo

/** Send to PC: the selection served over HTTP on the Wi-Fi address, behind the PIN. */
@RunWith(RobolectricTestRunner::class)
class SendToPCTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** A connected Wi-Fi whose address is host.wifi.address (this machine's loopback unless set). */
    @Before
    fun wifi() {
        // The address comes from WifiManager's connection info. Both the legacy active NetworkInfo
        // and the active network's capabilities report Wi-Fi, so either way of checking
        // connectivity sees a connected Wi-Fi.
        val info = ShadowWifiInfo.newInstance()
        // Setting the host.wifi.address system property serves on another interface; without it
        // the address is 127.0.0.1.
        shadowOf(info).setInetAddress(InetAddress.getByName(System.getProperty("host.wifi.address", "127.0.0.1")))
        shadowOf(context.getSystemService(WifiManager::class.java)).setConnectionInfo(info)
        val cm = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val caps = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        // The capabilities are registered for whatever network cm.activeNetwork returns at this
        // point.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Writes the bytes into filesDir and returns the File, so its path, name and length can feed a
     * selection.
     */
    private fun file(name: String, bytes: ByteArray) = File(context.filesDir, name).apply { writeBytes(bytes) }

    /** Status and body of a GET, or of a form POST when [form] is given. */
    private fun request(url: String, form: String? = null): Pair<Int, ByteArray> {
        val c = URL(url).openConnection() as HttpURLConnection
        // Setting doOutput and writing a body turns the request into a POST. The form string is
        // written exactly as given, already in key=value form.
        if (form != null) c.apply { doOutput = true }.outputStream.use { it.write(form.toByteArray()) }
        // Reading responseCode is what sends the request.
        val code = c.responseCode
        // HttpURLConnection throws from inputStream on a 4xx or 5xx status, so error bodies are
        // read from errorStream instead. For example, a 403 still yields its page bytes.
        return code to (if (code < 400) c.inputStream else c.errorStream).use { it.readBytes() }
    }

    @Test
    fun selectedFilesAreServedBehindThePinUntilTheScreenIsLeft() {
        val notes = file("notes.txt", "hello pc\n".toByteArray())
        // Random(7) produces the same 5000 bytes on every run, so the binary file is reproducible.
        val scan = file("scan.pdf", Random(7).nextBytes(5000))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The selections are added to the activity-scoped SelectionViewModel before navigating, so
        // they already exist when the send-to-PC screen opens.
        ViewModelProvider(activity)[SelectionViewModel::class.java].addSelections(listOf(notes, scan).map {
            SelectedDataModel(it.path, Uri.fromFile(it), it.name, it.length(), true, it.path)
        })
        // selectionType is a shared setting and must be pcTransfer before the navigation happens.
        Constants.selectionType = Constants.pcTransfer
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        nav.navigate(R.id.sendToPCFragment)
        // Polls up to 100 times with 50 ms sleeps until the PIN text is filled in. If it never
        // fills in, the loop simply ends and the requests below fail instead.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (activity.findViewById<TextView>(R.id.tvPin)?.text?.isNotEmpty() == true) break
            Thread.sleep(50)
        }
        val pin = activity.findViewById<TextView>(R.id.tvPin)
        val url = activity.findViewById<TextView>(R.id.tvUrl).text.toString()

        // The listing is a POST of pin=… to the root path, and both file names must appear in the
        // page.
        val (code, list) = request("$url/", "pin=${pin.text}")
        assertEquals(200, code)
        assertTrue(String(list).contains("notes.txt") && String(list).contains("scan.pdf"))
        // download/1 returns scan.pdf, the second selected file, so the indices follow selection
        // order. Here the PIN travels in the query string instead of a form.
        assertArrayEquals(scan.readBytes(), request("$url/download/1?pin=${pin.text}").second)

        // After leaving the screen and one looper drain, a new connection to the same URL must be
        // refused.
        nav.navigateUp()
        shadowOf(Looper.getMainLooper()).idle()
        assertThrows(ConnectException::class.java) { request("$url/") }
    }

    @Test
    fun wrongPinIsRefused() {
        val notes = file("notes.txt", "hello pc\n".toByteArray())
        // The server is built without any screen, and port 8080 must be free on the machine
        // running the test.
        val server = FileTransferServer(context, 8080)
        server.setFiles(listOf(FileTransferServer.FileInfo(notes, notes.name, notes.length(), "text/plain")))
        // generatePin runs before start, and the wrong PIN is whichever of the two six-digit
        // constants the server did not produce, so it always differs from the real one.
        val wrong = if (server.generatePin() == "123456") "654321" else "123456"
        assertTrue(server.start())
        try {
            val url = server.getServerUrl()!!
            val (code, page) = request("$url/", "pin=$wrong")
            assertEquals(403, code)
            // The refusal page must say Wrong PIN and must not include the file name.
            assertTrue(String(page).contains("Wrong PIN") && !String(page).contains("notes.txt"))
            assertEquals(403, request("$url/download/0?pin=$wrong").first)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop()
        }
    }
}
