/*
 * Two simulated phones for end-to-end transfer tests in one JVM. AppPhone runs the real
 * MainActivity under Robolectric and resets process-wide state in its constructor. Its helpers let
 * real time pass while draining the main looper, poll for conditions, and find or tap views by
 * text or resource id, checking the latest dialog before the activity. PeerPhone is a second
 * Nearby ConnectionsClient with its own wrapped context and storage directory. Its callbacks
 * record byte messages, file payloads, finished transfers and connection results into thread-safe
 * lists, which tests poll through AppPhone.until. Tests create AppPhone first, so the
 * nearby.loopback.dir property is set before the peer's client is created.
 */
package com.quabebex.phone.clone.data.transfer.file.share.transfer

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.nearby.Nearby
import com.google.android.gms.nearby.connection.ConnectionInfo
import com.google.android.gms.nearby.connection.ConnectionLifecycleCallback
import com.google.android.gms.nearby.connection.ConnectionResolution
import com.google.android.gms.nearby.connection.ConnectionsClient
import com.google.android.gms.nearby.connection.Payload
import com.google.android.gms.nearby.connection.PayloadCallback
import com.google.android.gms.nearby.connection.PayloadTransferUpdate
import com.quabebex.phone.clone.data.transfer.file.share.R
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

/** The app under test on this "phone": MainActivity at a navigation destination. */
class AppPhone {
    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Assigned by open; nav, texts and tap all read it, so open must be called before any of them.
     */
    lateinit var activity: MainActivity

    init {
        // An external storage directory is registered before phone.Content.storage() runs, so that
        // call has storage to work with.
        ShadowEnvironment.addExternalDir("emulated-0")
        phone.Content.storage()
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        // Registers StatFs numbers for the root path, so storage-size queries on / have values to
        // return.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000)
        // The process name is set to the package name both on the shadow and in applicationInfo,
        // so either lookup matches.
        app.applicationInfo.processName = app.packageName
        // Grants every permission the manifest requests, so no runtime permission prompt blocks a
        // flow.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName,
            android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions!!)
        // Points the Nearby loopback at a directory in this app's cache.
        System.setProperty("nearby.loopback.dir", File(app.cacheDir, "nearby").path)
        // WorkManager keeps its instance in a static field, and FileProvider its roots, which outlive an earlier test.
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            androidx.work.impl.WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        (androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    fun open(destination: Int): MainActivity {
        // Each call builds a fresh activity and replaces activity. The 300 ms settle lets start-up
        // work finish before navigating, and the 500 ms settle afterwards lets the destination
        // come up.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle(300)
        nav().navigate(destination)
        settle(500)
        return activity
    }

    fun nav() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /** Runs the main looper while real time passes (sockets and workers run on their threads). */
    fun settle(ms: Long) {
        // Each round advances the looper clock by 50 ms of posted work while sleeping 20 ms of
        // real time, so delayed messages run ahead of the wall clock. Because it is a do-while,
        // even ms = 0 runs one round.
        val end = System.currentTimeMillis() + ms
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
    }

    /**
     * Calls check, then settles about 100 ms, repeating until ms has passed (30 s by default).
     * After the deadline it returns one last check, so a condition met during the final settle
     * still counts. It never throws, so callers wrap it in assertTrue.
     */
    fun until(ms: Long = 30000, check: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            if (check()) return true
            settle(100)
        }
        return check()
    }

    /**
     * Only the most recent dialog is searched, and only while it is showing; an older dialog still
     * open behind it is ignored.
     */
    fun dialogRoot(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    /**
     * Dialog texts come before the activity's, and views that are not shown are dropped.
     */
    fun texts(): List<String> = listOfNotNull(dialogRoot(), activity.window.decorView)
        .flatMap { all(it) }.filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Matches either the displayed text or the resource entry name of the view's id, so
     * tap("ivClose") can find an icon that has no text. The first visible match wins, searching
     * the dialog first. It returns false without waiting, which is why tests call it inside until.
     */
    fun tap(text: String): Boolean {
        var view = listOfNotNull(dialogRoot(), activity.window.decorView).flatMap { all(it) }
            .firstOrNull { it.isShown && ((it as? TextView)?.text?.toString() == text ||
                (it.id != View.NO_ID && runCatching { it.resources.getResourceEntryName(it.id) }.getOrNull() == text)) }
            ?: return false
        // Climbs to the nearest clickable ancestor, so tapping a label clicks its container. If no
        // ancestor is clickable, the topmost view reached gets the click.
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        settle(200)
        return true
    }

    /**
     * Returns the view followed by all of its descendants, in pre-order.
     */
    private fun all(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
}

/** The other phone: its own Nearby client (own application context, own storage) driven by hand. */
class PeerPhone(base: Context, val name: String = "Peer") {
    /**
     * A directory per peer name under the base cache, so peers with different names don't share
     * files.
     */
    val dir: File = File(base.cacheDir, "peer-$name").apply { mkdirs() }
    /**
     * Wrapping makes getApplicationContext return the wrapper itself, so the Nearby client is
     * built on this context rather than the app's. getExternalFilesDir then resolves under dir,
     * using the type as the subfolder name, or files when the type is null.
     */
    private val context = object : ContextWrapper(base) {
        override fun getApplicationContext(): Context = this
        override fun getExternalFilesDir(type: String?): File = File(dir, type ?: "files").apply { mkdirs() }
    }
    val client: ConnectionsClient = Nearby.getConnectionsClient(context)
    /**
     * These lists are filled from Nearby callbacks and read from the test thread, hence
     * copy-on-write lists.
     */
    val bytes = CopyOnWriteArrayList<String>()
    val files = CopyOnWriteArrayList<Payload>()
    val done = CopyOnWriteArrayList<Long>()
    val results = CopyOnWriteArrayList<Int>()
    /**
     * Holds the id from the latest onConnectionInitiated. send and sendFiles throw a
     * NullPointerException if no connection has been initiated yet.
     */
    var endpoint: String? = null
    /**
     * Decides whether the next initiated connection is accepted or rejected, as connect(accept =
     * false) relies on.
     */
    var accept = true

    val payloads = object : PayloadCallback() {
        override fun onPayloadReceived(id: String, p: Payload) {
            // Byte payloads are decoded to strings, which is where CONTROL: messages arrive; every
            // other payload type is kept as the Payload itself.
            if (p.type == Payload.Type.BYTES) bytes += String(p.asBytes()!!) else files += p
        }
        override fun onPayloadTransferUpdate(id: String, u: PayloadTransferUpdate) {
            // Only SUCCESS updates are recorded, so done collects the ids of completed payloads,
            // whether bytes or files.
            if (u.status == PayloadTransferUpdate.Status.SUCCESS) done += u.payloadId
        }
    }

    val lifecycle = object : ConnectionLifecycleCallback() {
        override fun onConnectionInitiated(id: String, info: ConnectionInfo) {
            endpoint = id
            // Accepting with payloads as the callback routes everything sent after acceptance into
            // the lists above.
            if (accept) client.acceptConnection(id, payloads) else client.rejectConnection(id)
        }
        // Each connection result adds its status code, and tests read the first one as results[0].
        override fun onConnectionResult(id: String, r: ConnectionResolution) { results += r.status.statusCode }
        override fun onDisconnected(id: String) {}
    }

    fun send(text: String) = client.sendPayload(endpoint!!, Payload.fromBytes(text.toByteArray()))

    /** Sends the files as the app's sender does: "payloadId:name:total", then the file, while [phone] runs. */
    fun sendFiles(phone: AppPhone, files: List<File>, total: Int = files.size) {
        // For each file, a header such as "<id>:photo1.jpg:2" goes first, so the receiver has the
        // id and name before the file payload. total defaults to the list size but can announce
        // more files than are sent. The two settles keep the app's looper running between sends.
        for (f in files) {
            val p = Payload.fromFile(f)
            send("${p.id}:${f.name}:$total")
            phone.settle(300)
            client.sendPayload(endpoint!!, p)
            phone.settle(800)
        }
    }
}
