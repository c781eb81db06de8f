package com.quabebex.phone.clone.data.transfer.file.share.transfer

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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SendTransferTest {
    @Test
    fun sendsSelectedFilesToReceiver() {
        val phone = AppPhone()
        val photo = File(phone.app.filesDir, "photo1.jpg").apply { writeBytes(ByteArray(150_000) { (it % 251).toByte() }) }
        Utils.selecteddata.clear() // the selection is app-wide; other tests of this JVM leave theirs
        Utils.selecteddata.add(SelectedDataModel("1", null, photo.name, photo.length(), true, photo.path, "Images"))
        val peer = PeerPhone(phone.app)
        peer.client.startAdvertising("Receiver", "com.quabebex.phone.clone.data.transfer.file.share", peer.lifecycle,
            AdvertisingOptions.Builder().setStrategy(Strategy.P2P_POINT_TO_POINT).build())
        phone.open(R.id.sendDataFragment)
        assertTrue(phone.texts().toString(), phone.until { "Receiver" in phone.texts() })
        phone.tap("Receiver")
        assertTrue(phone.texts().toString(), phone.until { phone.tap("Accept") })
        assertTrue(phone.until { peer.done.size >= 2 })
        assertEquals(listOf("${peer.files[0].id}:photo1.jpg:1"), peer.bytes)
        assertArrayEquals(photo.readBytes(), File(peer.files[0].asFile()!!.asUri()!!.path!!).readBytes())
        val title = phone.activity.findViewById<android.widget.TextView>(R.id.title)
        assertTrue(phone.until { title.text == "Transfer successful" })
        assertTrue("Exchange roles" !in phone.texts())
        peer.send("CONTROL:RECEIVER_COMPLETE")
        // The post-transfer dialog waits for the receiver's confirmation.
        assertTrue(phone.until { "Exchange roles" in phone.texts() && "Go to home" in phone.texts() })
    }
}
