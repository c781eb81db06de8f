/*
 * End-to-end tests of QR-code pairing between AppPhone and a PeerPhone over Nearby, using a
 * point-to-point strategy. When the app is the sender, it shows a code whose JSON carries
 * serviceId and endpointName. qrSend decodes that code from the image, has the peer discover only
 * that endpoint and request a connection, then taps Done and waits for the file to arrive. When
 * the app is the receiver, it starts a scan activity for result. The tests answer it with a
 * crafted result: either JSON naming the peer's advertisement or text that is not a connection
 * code. Role exchange is checked through CONTROL: byte messages.
 */
package com.quabebex.phone.clone.data.transfer.file.share.transfer

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.widget.ImageView
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import phone.qrText
import java.io.File

/**
 * JUnit creates a new instance for each test method, so every test gets its own AppPhone and
 * PeerPhone, with AppPhone's reset run again.
 */
@RunWith(RobolectricTestRunner::class)
class QRTransferTest {
    private val phone = AppPhone()
    private val peer = PeerPhone(phone.app, "Peer")
    /**
     * The same strategy is used for the peer's discovery and its advertising.
     */
    private val options = Strategy.P2P_POINT_TO_POINT

    private fun qrSend(selection: List<SelectedDataModel>) {
        // Utils.selecteddata is a shared list, so it is cleared first to keep an earlier test's
        // selection out of this send.
        Utils.selecteddata.clear()
        Utils.selecteddata.addAll(selection)
        phone.open(R.id.qrSendDataFragment)
        // The other phone reads the code on the screen and looks for that sender only.
        val code = JSONObject(qrText(phone.activity.findViewById<ImageView>(R.id.qrImageView))!!)
        var found: String? = null
        // Discovery uses the serviceId from the code, and the callback keeps only the endpoint
        // whose advertised name equals endpointName.
        peer.client.startDiscovery(code.getString("serviceId"), object : EndpointDiscoveryCallback() {
            override fun onEndpointFound(id: String, info: DiscoveredEndpointInfo) {
                if (info.endpointName == code.getString("endpointName")) found = id
            }
            override fun onEndpointLost(id: String) {}
        }, DiscoveryOptions.Builder().setStrategy(options).build())
        assertTrue(phone.until { found != null })
        // The peer requests the connection, and the app side is confirmed by tapping Done once it
        // appears.
        peer.client.requestConnection("Peer", found!!, peer.lifecycle)
        assertTrue(phone.until { phone.tap("Done") })
        // Waits until the peer holds at least one file payload and at least two payloads have
        // completed.
        assertTrue(phone.until { peer.files.isNotEmpty() && peer.done.size >= 2 })
    }

    @Test
    fun qrSenderSendsToThePhoneThatScannedItThenExchangesRoles() {
        val doc = File(phone.app.filesDir, "guide.pdf").apply { writeText("%PDF-1.4 guide") }
        qrSend(listOf(SelectedDataModel("1", null, doc.name, doc.length(), true, doc.path, "Documents")))
        // Reads the received file through its URI path and compares it byte for byte with the
        // source.
        assertArrayEquals(doc.readBytes(), File(peer.files[0].asFile()!!.asUri()!!.path!!).readBytes())
        // The peer reports completion, after which the app must offer Exchange roles.
        peer.send("CONTROL:RECEIVER_COMPLETE")
        assertTrue(phone.until { phone.tap("Exchange roles") })
        // The scanning phone switches on the request; this one turns to receiving.
        assertTrue(phone.until { "CONTROL:ROLE_EXCHANGE_REQUEST" in peer.bytes })
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.qrReceiveDataFragment })
    }

    @Test
    fun qrSenderSendsContactsAsOneVcard() {
        // A contact selection carries a contacts content URI and the Contacts category. It must
        // arrive as a single vCard file whose FN line holds the contact's name.
        qrSend(listOf(SelectedDataModel("1", null, "Ada Lovelace - +44 20 7946 0001", 0, true,
            "content://com.android.contacts/contacts/lookup/1/1", "Contacts")))
        val card = File(peer.files[0].asFile()!!.asUri()!!.path!!).readText()
        assertTrue(card, "FN:Ada Lovelace" in card)
    }

    @Test
    fun qrReceiverConnectsToTheScannedSender() {
        // The peer advertises as Sender under the QR service id before the receiver screen opens.
        peer.client.startAdvertising("Sender", "com.quabebex.phone.clone.qr_transfer", peer.lifecycle,
            AdvertisingOptions.Builder().setStrategy(options).build())
        phone.open(R.id.qrReceiveDataFragment)
        // Opening the receiver screen starts a scan activity for result, which Robolectric records
        // instead of running.
        val scan = shadowOf(phone.activity).nextStartedActivityForResult
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)
        // Feeds back a scan result whose JSON matches the peer's advertisement, the same shape the
        // sender screen encodes.
        shadowOf(phone.activity).receiveResult(scan.intent, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", """{"endpointName":"Sender","serviceId":"com.quabebex.phone.clone.qr_transfer"}"""))
        assertTrue(phone.until { peer.results.isNotEmpty() })
        assertTrue(phone.until { phone.tap("Done") })
        val doc = File(peer.dir, "plan.txt").apply { writeText("the plan") }
        // The peer sends a header and then the file. The app must save the file under
        // Downloads/Smart Share/Documents and tell the peer CONTROL:RECEIVER_COMPLETE.
        peer.sendFiles(phone, listOf(doc))
        assertTrue(phone.until { "CONTROL:RECEIVER_COMPLETE" in peer.bytes })
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Smart Share/Documents/plan.txt")
        assertArrayEquals(doc.readBytes(), saved.readBytes())
        assertTrue(phone.until { "Exchange roles" in phone.texts() })
    }

    @Test
    fun qrReceiverSaysWhenTheCodeIsNoConnectionCode() {
        phone.open(R.id.qrReceiveDataFragment)
        val scan = shadowOf(phone.activity).nextStartedActivityForResult
        // Scanned text that is not the JSON connection code must produce the Invalid QR code
        // message.
        shadowOf(phone.activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "https://example.com"))
        assertTrue(phone.until { "Invalid QR code" in phone.texts() })
    }
}
