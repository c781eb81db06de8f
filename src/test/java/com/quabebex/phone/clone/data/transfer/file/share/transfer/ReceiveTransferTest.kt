/*
 * End-to-end tests of the app as receiver. connect opens the receive screen, has the peer discover
 * the app's service id and request a connection, then taps Accept or Reject on the app's prompt.
 * Files arrive through PeerPhone.sendFiles and are checked where the app stores them, in
 * per-category folders under Downloads/Smart Share. Other checks cover history rows, the worker's
 * notification, imported contacts, role-exchange messages and cancelling the receive work. Two
 * tests need no connection: one checks the transfer adapter's diffing against progress updates,
 * and one opens a received file from history through a FileProvider URI.
 */
package com.quabebex.phone.clone.data.transfer.file.share.transfer

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Environment
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.WindowManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.adapter.DataTransferAdapter
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.model.DataModel
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import phone.Content
import phone.installViewer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReceiveTransferTest {
    private val phone = AppPhone()
    private val peer = PeerPhone(phone.app, "Sender")
    /**
     * Resolved on first use, after AppPhone's constructor has registered external storage.
     */
    private val smartShare by lazy { File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Smart Share") }

    private fun connect(accept: Boolean) {
        phone.open(R.id.receiveDataFragment)
        var found: String? = null
        // Discovers using the app's package name as the service id, and takes whichever endpoint
        // it finds.
        peer.client.startDiscovery("com.quabebex.phone.clone.data.transfer.file.share", object : EndpointDiscoveryCallback() {
            override fun onEndpointFound(id: String, info: DiscoveredEndpointInfo) { found = id }
            override fun onEndpointLost(id: String) {}
        }, DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build())
        assertTrue(phone.until { found != null })
        peer.client.requestConnection("Sender", found!!, peer.lifecycle)
        // The app prompts on the incoming connection. Tapping Accept or Reject decides it, and the
        // peer then records one result.
        assertTrue(phone.until { phone.tap(if (accept) "Accept" else "Reject") })
        assertTrue(phone.until { peer.results.isNotEmpty() })
    }

    @Test
    fun receivesFilesIntoCategoryFoldersAndHistory() {
        connect(accept = true)
        // An accepted connection must report status 0 to the peer.
        assertEquals(0, peer.results[0])
        // Patterned bytes make any reordering or truncation show up in the byte comparison below.
        val photo = File(peer.dir, "photo1.jpg").apply { writeBytes(ByteArray(120_000) { (it % 241).toByte() }) }
        val doc = File(peer.dir, "report.pdf").apply { writeBytes("%PDF-1.4 report".toByteArray()) }
        peer.sendFiles(phone, listOf(photo, doc))
        assertTrue(phone.until { "CONTROL:RECEIVER_COMPLETE" in peer.bytes })
        // The .jpg lands in Images and the .pdf in Documents.
        assertArrayEquals(photo.readBytes(), File(smartShare, "Images/photo1.jpg").readBytes())
        assertArrayEquals(doc.readBytes(), File(smartShare, "Documents/report.pdf").readBytes())
        assertTrue(phone.until { "Exchange roles" in phone.texts() && "Transfer successful" in phone.texts() })
        // History keeps both as received.
        val rows = runBlocking { QuabeBexDatabase.getInstance(phone.app).localHistoryDao().getRecentReceivedFiles(0) }
        // The database is app-wide: rows of other tests of this JVM may stand beside these two.
        val received = rows.map { it.name to it.type }.filter { it.first in setOf("photo1.jpg", "report.pdf") }
        // The history rows store the types as Image and Document.
        assertEquals(setOf("photo1.jpg" to "Image", "report.pdf" to "Document"), received.toSet())
        // The worker's notification ends with the result.
        val notifications = shadowOf(phone.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "Transfer successful" })
        // Go to home closes the success dialog (it can't be cancelled otherwise).
        assertTrue(phone.tap("Go to home"))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<android.view.View>(R.id.btnGoToHome) != null })
        // Back on the dashboard, after the rating dialog, the screen no longer stays on.
        assertTrue(phone.until { phone.tap("ivClose") })
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.dashboardFragment })
        // FLAG_KEEP_SCREEN_ON must be cleared from the window flags.
        assertEquals(0, phone.activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    @Test
    fun importsReceivedContactsSkippingOnesItHas() {
        // Registers content providers and adds one contact that matches the first card, before the
        // vCard arrives.
        Content.registerProviders().add("Ada Lovelace", "+44 20 7946 0001")
        connect(accept = true)
        val vcf = File(peer.dir, "contacts_export.vcf").apply {
            // Two vCards in one file with CRLF line ends; the first duplicates the contact already
            // stored.
            writeText("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Ada Lovelace\r\nTEL:+44 20 7946 0001\r\nEND:VCARD\r\n" +
                "BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Alan Turing\r\nTEL:+44 20 7946 0002\r\nEND:VCARD\r\n")
        }
        peer.sendFiles(phone, listOf(vcf))
        assertTrue(phone.until { "CONTROL:RECEIVER_COMPLETE" in peer.bytes })
        val names = phone.app.contentResolver.query(Phone.CONTENT_URI, arrayOf(Phone.DISPLAY_NAME), null, null, null)!!
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        // Each name must appear exactly once: the duplicate was skipped and the new contact added.
        assertEquals(listOf("Ada Lovelace", "Alan Turing"), names.sorted())
    }

    @Test
    fun exchangesRolesOnTheSendersRequest() {
        connect(accept = true)
        peer.sendFiles(phone, listOf(File(peer.dir, "note.txt").apply { writeText("hello") }))
        assertTrue(phone.until { "Exchange roles" in phone.texts() })
        // The peer's request must bring up an Accept prompt, and accepting sends
        // CONTROL:ROLE_EXCHANGE_ACCEPT back to the peer.
        peer.send("CONTROL:ROLE_EXCHANGE_REQUEST")
        assertTrue(phone.until { phone.tap("Accept") })
        assertTrue(phone.until { "CONTROL:ROLE_EXCHANGE_ACCEPT" in peer.bytes })
        // This phone now picks the files to send back on the same connection.
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.contentBrowserFragment })
    }

    @Test
    fun exchangeRolesAskedHereWaitsForTheSendersAccept() {
        connect(accept = true)
        peer.sendFiles(phone, listOf(File(peer.dir, "note.txt").apply { writeText("hello") }))
        assertTrue(phone.until { phone.tap("Exchange roles") })
        assertTrue(phone.until { "CONTROL:ROLE_EXCHANGE_REQUEST" in peer.bytes })
        // Until the sender accepts, the app stays on the receive screen.
        assertEquals(R.id.receiveDataFragment, phone.nav().currentDestination?.id)
        peer.send("CONTROL:ROLE_EXCHANGE_ACCEPT")
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.contentBrowserFragment })
    }

    @Test
    fun cancellingAReceiveStopsItsWork() {
        connect(accept = true)
        // total = 2 announces two files but only one is sent, so the receive is still in progress
        // when it is cancelled.
        peer.sendFiles(phone, listOf(File(peer.dir, "first.txt").apply { writeText("first of two") }), total = 2)
        assertTrue(phone.until { File(smartShare, "Documents/first.txt").exists() })
        // Pressing back must ask for confirmation before cancelling.
        phone.activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(phone.until { "Cancel receiving data" in phone.texts() })
        phone.tap("yes")
        assertTrue(phone.until { phone.nav().currentDestination?.id == R.id.dashboardFragment })
        // single() requires exactly one work item tagged receive_transfer, and that item must be
        // CANCELLED.
        val work = WorkManager.getInstance(phone.app).getWorkInfosByTag("receive_transfer").get()
        assertEquals(WorkInfo.State.CANCELLED, work.single().state)
    }

    @Test
    fun rejectingTheConnectionTellsTheSender() {
        connect(accept = false)
        assertEquals(8004, peer.results[0])
        assertTrue(phone.texts().toString(), "Waiting for connection…" in phone.texts())
    }

    @Test
    fun rowProgressArrivingBeforeANewRowIsDiffedKeepsBoth() {
        val adapter = DataTransferAdapter(true)
        // Each row takes its id from a fresh byte payload, so the two ids differ.
        val (a, b) = listOf("a.jpg", "b.pdf").map { name -> Payload.fromBytes(ByteArray(0)).let { DataModel(it.id, name, 0, 10, name, it) } }
        adapter.updateList(listOf(a)) // the first list commits at once
        adapter.updateList(listOf(a, b)) // diffed off the main thread
        adapter.updateProgress(a.dataId, 50) // before that diff commits
        // Waits up to 3 s for the two-row list to commit. The result is not checked here; the
        // assertion below decides the test.
        phone.until(3000) { adapter.currentList.size == 2 }
        // The progress of 50 set on row a must survive the commit of the two-row list.
        assertEquals(listOf(a.copy(progress = 50), b), adapter.currentList)
    }

    @Test
    fun openingAReceivedFileStartsAViewer() {
        installViewer(phone.app)
        // The file is placed where received documents go, and a matching history row is inserted,
        // so the history screen lists it without any transfer.
        val doc = File(smartShare, "Documents/manual.pdf").apply { parentFile!!.mkdirs(); writeText("%PDF-1.4 manual") }
        runBlocking {
            QuabeBexDatabase.getInstance(phone.app).localHistoryDao()
                .insert(HistoryModel("9", doc.path, doc.name, null, "15 B", "Document", false))
        }
        phone.open(R.id.historyFragment)
        assertTrue(phone.until { phone.tap("manual.pdf") })
        val intent = shadowOf(phone.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The URI uses the fileprovider authority with a downloads root and percent-encodes the
        // space in Smart Share. The MIME type follows from the .pdf extension.
        assertEquals("content://com.quabebex.phone.clone.data.transfer.file.share.fileprovider/downloads/Smart%20Share/Documents/manual.pdf",
            intent.dataString)
        assertEquals("application/pdf", intent.type)
    }
}
