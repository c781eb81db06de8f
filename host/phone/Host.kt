package phone

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The host: Robolectric stands for the phone. Starts the app as Android would (the manifest's Application,
 * then the MAIN/LAUNCHER activity), prints what the screen shows, then takes the user's actions, one a line,
 * from the arguments or standard input:
 *   tap <id name or text> | type <id name> <text> | menu <item id name> | back | wait <seconds>
 *   | until <id name or text> (waits, up to two minutes, until it shows: for two phones that work together)
 *   | scan <text> (the camera of an open QR scanner reads that text; a QR code on the screen prints as "(QR) text")
 * Options: --content <folder> (the phone's shared storage), --deny (runtime permissions denied, and each
 * request answered so), --no-wifi (no Wi-Fi; otherwise connected, see Wifi.kt).
 * As a phone does, it follows the activity on top (also once re-created for a theme or a new app locale),
 * applies a new app locale as a configuration change, and prints the notifications posted.
 * Not a test: the script ./phone at the project's root builds the app and runs this (see README).
 */
object Host {
    @JvmStatic
    fun main(args: Array<String>) {
        // Robolectric loads the run's classes in its own class loader: settings pass as properties.
        val actions = mutableListOf<String>()
        var i = 0
        while (i < args.size) {
            when (args[i]) {
                "--content" -> System.setProperty("phone.content", File(args[++i]).absolutePath)
                "--deny" -> System.setProperty("phone.deny", "true")
                "--no-wifi" -> System.setProperty("phone.wifi", "off")
                else -> actions += args[i]
            }
            i++
        }
        if (actions.isEmpty() && System.console() == null) {
            actions += generateSequence(::readLine).toList()
        }
        System.setProperty("phone.actions", actions.joinToString("\n"))
        val result = JUnitCore().run(Phone::class.java)
        result.failures.forEach { println("host: ${it.message}\n${it.trace}") }
        System.exit(if (result.wasSuccessful()) 0 else 1)
    }
}

private const val SCAN = "com.google.zxing.client.android.SCAN"

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a common phone's screen
class Phone {
    /** The activities started; the screen is the last one not finished, also after it is re-created. */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val top get() = controllers.lastOrNull { !it.get().isFinishing } ?: controllers.last()
    private val activity: Activity get() = top.get()
    private var toast: android.widget.Toast? = null
    private var answered: Any? = null
    private val notifications = HashMap<Int, String>()

    @Test
    fun run() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        println("application: ${app.javaClass.name}")
        // A phone runs the app in its main process, named after the package (WorkManager runs work only there).
        org.robolectric.shadows.ShadowApplication.setProcessName(app.packageName)
        app.applicationInfo.processName = app.packageName
        // and free space on its storage (16 GB, 8 GB free).
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 4_000_000, 2_000_000, 2_000_000)
        val shadowApp = shadowOf(app)
        val manifestPermissions = app.packageManager
            .getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions ?: emptyArray()
        val deny = System.getProperty("phone.deny") == "true"
        if (deny) shadowApp.denyPermissions(*manifestPermissions) else shadowApp.grantPermissions(*manifestPermissions)
        setAllFilesAccess(app, !deny)
        Content.storage() // the public folders (Download…) on the shared storage, as on a phone
        System.getProperty("phone.content")?.let { Content.install(app, File(it)) }
        if (System.getProperty("phone.wifi") != "off") Wifi.connect(app)
        installViewer(app)
        installApp(app, "phone.files", android.content.IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("resource/folder")
        })
        installApp(app, "phone.mail", android.content.IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("message/rfc822")
        })
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        start(launch)
        show()
        for (line in System.getProperty("phone.actions", "").lines().map { it.trim() }.filter { it.isNotEmpty() }) {
            println("> $line")
            val words = line.split(" ", limit = 3)
            when (words[0]) {
                "tap" -> tap(line.removePrefix("tap ").trim())
                "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" }) ?: println("no field ${words[1]}")
                "menu" -> menu(words[1])
                "back" -> (activity as? FragmentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressed()
                "scan" -> scan(line.removePrefix("scan ").trim())
                "until" -> until(line.removePrefix("until ").trim())
                "wait" -> settle(Duration.ofMillis(((words.getOrNull(1)?.toDoubleOrNull() ?: 1.0) * 1000).toLong()))
                else -> println("unknown action: $line")
            }
            settle(Duration.ofMillis(300))
            show()
        }
    }

    private fun start(intent: Intent) {
        val name = intent.component?.className ?: return
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<Activity>
        controllers += Robolectric.buildActivity(cls, intent).setup()
        settle(Duration.ofMillis(500))
    }

    /** Runs the main looper while real time passes, so background work and sockets move on. */
    private fun settle(time: Duration) {
        val end = System.currentTimeMillis() + time.toMillis()
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
            followStartedActivities()
            answerPermissions()
            followLocale()
        } while (System.currentTimeMillis() < end)
    }

    private fun followStartedActivities() {
        val started = shadowOf(activity).nextStartedActivity ?: shadowOf(activity.application).nextStartedActivity ?: return
        // A chooser shows the apps for the intent it wraps.
        val next = started.takeIf { it.action != Intent.ACTION_CHOOSER } ?: started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val resolved = next.component ?: activity.packageManager.resolveActivity(next, 0)?.activityInfo
            ?.let { android.content.ComponentName(it.packageName, it.name) }
        if (next.action == "android.content.pm.action.REQUEST_PERMISSIONS") {
            // the system's permission dialog: answerPermissions answers it
        } else if (next.action == SCAN) {
            println("scanner: open (scan TEXT reads a code)")
        } else if (resolved != null && resolved.packageName == activity.packageName) {
            println("started: ${resolved.className}")
            start(next.setComponent(resolved))
        } else {
            println("intent: ${next.action} ${next.dataString ?: ""} ${next.type ?: ""} ${next.extras?.keySet()?.joinToString() ?: ""}")
        }
    }

    /** The user answers the latest runtime permission request: granted what the phone grants, the rest (all with --deny) denied. */
    private fun answerPermissions() {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !== answered } ?: return
        answered = request
        val results = request.requestedPermissions.map { activity.checkSelfPermission(it) }.toIntArray()
        println("permissions: " + request.requestedPermissions.indices.joinToString { i ->
            request.requestedPermissions[i].substringAfterLast('.') + if (results[i] == PackageManager.PERMISSION_GRANTED) " granted" else " denied" })
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results)
    }

    /** A new app locale (AppCompatDelegate.setApplicationLocales) is a configuration change: the activity (which handles none) is re-created with it. */
    private fun followLocale() {
        val locales = activity.getSystemService(android.app.LocaleManager::class.java).applicationLocales
        if (locales.isEmpty || locales == activity.resources.configuration.locales) return
        RuntimeEnvironment.setQualifiers("+b+" + locales.toLanguageTags().substringBefore(',').replace('-', '+'))
        top.recreate()
        settle(Duration.ofMillis(500))
        println("configuration: locale ${activity.resources.configuration.locales.toLanguageTags()}")
    }

    /** Answers the open QR scanner (zxing's SCAN intent) as its camera would on reading [text]. */
    private fun scan(text: String) {
        val request = generateSequence { shadowOf(activity).nextStartedActivityForResult }
            .firstOrNull { it.intent.action == SCAN } ?: return println("no scanner open")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", text))
    }

    private fun until(what: String) {
        val end = System.currentTimeMillis() + 120_000
        while (find(what) == null && System.currentTimeMillis() < end) settle(Duration.ofMillis(200))
        if (find(what) == null) println("did not show: $what")
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots(): List<View> = listOfNotNull(dialog()?.window?.decorView, activity.window.decorView)

    private fun find(what: String): View? = roots().firstNotNullOfOrNull { root ->
        all(root).firstOrNull { it.isShown && (idName(it) == what || (it as? TextView)?.text?.toString() == what) }
    }

    private fun tap(what: String) {
        var view = find(what) ?: return println("nothing to tap: $what")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
    }

    /** Selects a drawer (NavigationView) menu item, as a tap on it would. */
    private fun menu(id: String) {
        val item = activity.resources.getIdentifier(id, "id", activity.packageName)
        val nav = roots().flatMap { all(it) }.filterIsInstance<com.google.android.material.navigation.NavigationView>()
            .firstOrNull { it.menu.findItem(item) != null } ?: return println("no menu item: $id")
        nav.menu.performIdentifierAction(item, 0)
    }

    private fun all(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else runCatching { view.resources.getResourceEntryName(view.id) }.getOrNull()

    private fun show() {
        println("=== ${activity.javaClass.simpleName}" + (destination()?.let { " / $it" } ?: "") +
            (if (activity.isFinishing) " (finishing)" else ""))
        dialog()?.let { println("--- dialog") }
        ShadowToast.getLatestToast()?.takeIf { it !== toast }?.let { toast = it; println("  (toast) ${ShadowToast.getTextOfLatestToast()}") }
        for (posted in shadowOf(activity.getSystemService(android.app.NotificationManager::class.java)).activeNotifications) {
            val extras = posted.notification.extras
            val line = "${extras.getCharSequence(android.app.Notification.EXTRA_TITLE)}: ${extras.getCharSequence(android.app.Notification.EXTRA_TEXT)}"
            if (notifications.put(posted.id, line) != line) println("  (notification) $line")
        }
        for (root in roots()) {
            for (v in all(root).filter { it.isShown }) {
                val text = (v as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
                val id = idName(v)
                qrText(v)?.let { println("  [${id ?: ""}] (QR) $it") }
                when {
                    v.isClickable && (id != null || text != null) -> println("  [${id ?: ""}] ${text ?: ""}".trimEnd())
                    text != null -> println("  $text")
                }
            }
        }
    }

    private fun destination(): String? {
        val host = (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<NavHostFragment>()?.firstOrNull() ?: return null
        val id = host.navController.currentDestination?.id ?: return null
        return activity.resources.getResourceEntryName(id)
    }
}

/** The text of a QR code that an image view shows, as a camera held to the screen reads it (also for tests). */
fun qrText(view: View): String? {
    val bitmap = ((view as? android.widget.ImageView)?.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap ?: return null
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val image = com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(
        com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
    return runCatching { com.google.zxing.qrcode.QRCodeReader().decode(image).text }.getOrNull()
}

/** A viewer app on the phone for the files that the app opens (ACTION_VIEW of images, videos, audio, text, documents; also for tests). */
fun installViewer(app: android.app.Application) =
    installApp(app, "phone.viewer", android.content.IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        listOf("content", "file").forEach(::addDataScheme)
        listOf("image/*", "video/*", "audio/*", "text/*", "application/*").forEach(::addDataType)
    })

/** An app on the phone (package [name]) whose one activity takes [filter]. */
fun installApp(app: android.app.Application, name: String, filter: android.content.IntentFilter) {
    val activity = android.content.ComponentName(name, "$name.MainActivity")
    shadowOf(app.packageManager).addActivityIfNotPresent(activity)
    shadowOf(app.packageManager).addIntentFilterForActivity(activity, filter)
}

/** All-files access, which the app asks for beside the runtime permissions (Environment.isExternalStorageManager). */
fun setAllFilesAccess(app: android.app.Application, allowed: Boolean) {
    org.robolectric.shadows.ShadowEnvironment.addExternalDir("emulated") // the primary volume that it reads
    shadowOf(app.getSystemService(android.app.AppOpsManager::class.java)).setMode(
        android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName,
        if (allowed) android.app.AppOpsManager.MODE_ALLOWED else android.app.AppOpsManager.MODE_ERRORED
    )
}
