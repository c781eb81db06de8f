/*
 * Robolectric tests of the send side: the phone sends its selection to a peer that advertises as
 * Receiver over Nearby Connections. Every test goes through send, which fills the app-wide
 * Utils.selecteddata, opens the send screen, taps Receiver and then Accept, and waits for the
 * peer's files. The tests then check the peer's byte messages and files, the phone's notifications
 * or its screens. Some tests then reply with the peer's CONTROL messages.
 */
package com.quabebex.phone.clone.data.transfer.file.share.transfer

import android.app.Notification
import android.app.NotificationManager
import com.google.android.gms.nearby.connection.AdvertisingOptions
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.model.SelectedDataModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SendTransferTest {
    private val phone = AppPhone()
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh phone and peer; the
     * peer is built on the phone's app.
     */
    private val peer = PeerPhone(phone.app, "Receiver")

    /** Selects [items], finds the advertising peer from the send screen and connects; returns once the files arrived, calling [watch] meanwhile. */
    private fun send(items: List<SelectedDataModel>, watch: () -> Unit = {}) {
        Utils.selecteddata.clear() // the selection is app-wide; other tests of this JVM leave theirs
        Utils.selecteddata.addAll(items)
        // The peer advertises under the app's package name as service id, and does so before the
        // send screen is opened.
        peer.client.startAdvertising("Receiver", "com.quabebex.phone.clone.data.transfer.file.share", peer.lifecycle,
            AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build())
        phone.open(R.id.sendDataFragment)
        assertTrue(phone.texts().toString(), phone.until { "Receiver" in phone.texts() })
        phone.tap("Receiver")
        // The Boolean that tap returns is the condition here, so this holds only once an Accept
        // was tapped.
        assertTrue(phone.texts().toString(), phone.until { phone.tap("Accept") })
        // Needs at least one file and at least twice as many done entries as files, so 4 for the
        // two-document test; watch runs each time the condition is evaluated.
        assertTrue(phone.until { watch(); peer.files.isNotEmpty() && peer.done.size >= 2 * peer.files.size })
    }

    @Test
    fun sendsSelectedFilesToReceiver() {
        // The bytes cycle through 0 to 250, so a shifted or reordered copy fails the array
        // comparison below.
        val photo = File(phone.app.filesDir, "photo1.jpg").apply { writeBytes(ByteArray(150_000) { (it % 251).toByte() }) }
        send(listOf(SelectedDataModel("1", null, photo.name, photo.length(), true, photo.path, "Images")))
        // Exactly one byte message arrives, pairing the first file payload's id with the file name
        // and 1.
        assertEquals(listOf("${peer.files[0].id}:photo1.jpg:1"), peer.bytes)
        assertArrayEquals(photo.readBytes(), File(peer.files[0].asFile()!!.asUri()!!.path!!).readBytes())
        val title = phone.activity.findViewById<android.widget.TextView>(R.id.title)
        assertTrue(phone.until { title.text == "Transfer successful" })
        assertTrue("Exchange roles" !in phone.texts())
        peer.send("CONTROL:RECEIVER_COMPLETE")
        // The post-transfer dialog waits for the receiver's confirmation.
        assertTrue(phone.until { "Exchange roles" in phone.texts() && "Go to home" in phone.texts() })
    }

    @Test
    fun progressNotificationFollowsTheFileBeingSent() {
        val docs = listOf("a.txt", "b.txt").map { File(phone.app.filesDir, it).apply { writeText(it) } }
        val seen = mutableSetOf<String>()
        val notifications = shadowOf(phone.app.getSystemService(NotificationManager::class.java))
        // Texts pile up in a set on every call, so a notification text that is later replaced
        // still counts; a missing text is added as the string null.
        val watch = { notifications.allNotifications.forEach { seen += "${it.extras.getCharSequence(Notification.EXTRA_TEXT)}" } }
        send(docs.mapIndexed { i, doc -> SelectedDataModel("$i", null, doc.name, doc.length(), true, doc.path, "Documents") }, watch)
        assertTrue(phone.until { watch(); "Transfer successful" in seen })
        assertTrue(seen.toString(), "b.txt (1/2)" in seen)
    }

    @Test
    fun sendsSelectedContactsAsOneVcard() {
        send(listOf("1" to "Ada Lovelace - +44 20 7946 0001", "2" to "Alan Turing - +44 20 7946 0002").map { (id, name) ->
            SelectedDataModel(id, null, name, 0, true, "content://com.android.contacts/contacts/lookup/$id/$id", "Contacts")
        })
        // The two contacts travel as one file, contacts_export.vcf, with a single byte message.
        assertEquals(listOf("${peer.files[0].id}:contacts_export.vcf:1"), peer.bytes)
        val card = File(peer.files[0].asFile()!!.asUri()!!.path!!).readText()
        // FN comes from the text before the dash, and a cell TEL comes from the number after it;
        // this checks the first contact's name and the second contact's number.
        assertTrue(card, "FN:Ada Lovelace" in card && "TEL;TYPE=CELL:+44 20 7946 0002" in card)
    }

    @Test
    fun exchangesRolesAfterSending() {
        val doc = File(phone.app.filesDir, "notes.txt").apply { writeText("notes") }
        send(listOf(SelectedDataModel("1", null, doc.name, doc.length(), true, doc.path, "Documents")))
        // Only after this does the dialog offer Exchange roles, as the first test shows.
        peer.send("CONTROL:RECEIVER_COMPLETE")
        assertTrue(phone.until { phone.tap("Exchange roles") })
        // Tapping sends the request to the peer as a byte message.
        assertTrue(phone.until { "CONTROL:ROLE_EXCHANGE_REQUEST" in peer.bytes })
        peer.send("CONTROL:ROLE_EXCHANGE_ACCEPT")
        // This phone now receives on the same connection.
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.receiveDataFragment })
    }
}
