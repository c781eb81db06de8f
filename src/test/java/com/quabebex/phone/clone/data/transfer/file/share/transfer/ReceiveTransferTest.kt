package com.quabebex.phone.clone.data.transfer.file.share.transfer

import android.os.Environment
import com.google.android.gms.nearby.connection.DiscoveredEndpointInfo
import com.google.android.gms.nearby.connection.DiscoveryOptions
import com.google.android.gms.nearby.connection.EndpointDiscoveryCallback
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.Strategy
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReceiveTransferTest {
    private val phone = AppPhone()
    private val peer = PeerPhone(phone.app, "Sender")

    private fun connect(accept: Boolean) {
        phone.open(R.id.receiveDataFragment)
        var found: String? = null
        peer.client.startDiscovery("com.quabebex.phone.clone.data.transfer.file.share", object : EndpointDiscoveryCallback() {
            override fun onEndpointFound(id: String, info: DiscoveredEndpointInfo) { found = id }
            override fun onEndpointLost(id: String) {}
        }, DiscoveryOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build())
        assertTrue(phone.until { found != null })
        peer.client.requestConnection("Sender", found!!, peer.lifecycle)
        assertTrue(phone.until { phone.tap(if (accept) "Accept" else "Reject") })
        assertTrue(phone.until { peer.results.isNotEmpty() })
    }

    @Test
    fun receivesFilesIntoCategoryFoldersAndHistory() {
        connect(accept = true)
        assertEquals(0, peer.results[0])
        val photo = File(peer.dir, "photo1.jpg").apply { writeBytes(ByteArray(120_000) { (it % 241).toByte() }) }
        val doc = File(peer.dir, "report.pdf").apply { writeBytes("%PDF-1.4 report".toByteArray()) }
        for (f in listOf(photo, doc)) {
            val p = Payload.fromFile(f)
            peer.send("${p.id}:${f.name}:2")
            phone.settle(300)
            peer.client.sendPayload(peer.endpoint!!, p)
            phone.settle(800)
        }
        assertTrue(phone.until { "CONTROL:RECEIVER_COMPLETE" in peer.bytes })
        val base = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Smart Share")
        assertArrayEquals(photo.readBytes(), File(base, "Images/photo1.jpg").readBytes())
        assertArrayEquals(doc.readBytes(), File(base, "Documents/report.pdf").readBytes())
        assertTrue(phone.until { "Exchange roles" in phone.texts() && "Transfer successful" in phone.texts() })
        // History keeps both as received.
        val rows = runBlocking { QuabeBexDatabase.getInstance(phone.app).localHistoryDao().getRecentReceivedFiles(0) }
        // The database is app-wide: rows of other tests of this JVM may stand beside these two.
        val received = rows.map { it.name to it.type }.filter { it.first in setOf("photo1.jpg", "report.pdf") }
        assertEquals(setOf("photo1.jpg" to "Image", "report.pdf" to "Document"), received.toSet())
    }

    @Test
    fun rejectingTheConnectionTellsTheSender() {
        connect(accept = false)
        assertEquals(8004, peer.results[0])
        assertTrue(phone.texts().toString(), "Waiting for connection…" in phone.texts())
    }
}
