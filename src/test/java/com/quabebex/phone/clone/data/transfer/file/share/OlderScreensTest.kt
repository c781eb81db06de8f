/*
 * Robolectric tests that drive the dashboard-era screens. Most tests build DashboardActivity, tap
 * one of its buttons, check that the recorded intent names the expected screen, then build that
 * screen from the same intent and read its visible text. The premium test builds PremiumActivity
 * directly instead. Before a screen opens, each test plants what it needs: a file in external
 * storage, a history row in the app database, or a loopback directory property for Nearby
 * advertising. The texts and waitFor helpers back every check, since results computed off the main
 * thread only show after the main looper is drained.
 */
package com.quabebex.phone.clone.data.transfer.file.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.example.myfilemanger.ContentBrowserActivity
import com.quabebex.phone.clone.data.transfer.file.share.activitites.DashboardActivity
import com.quabebex.phone.clone.data.transfer.file.share.activitites.HistroyActivity
import com.quabebex.phone.clone.data.transfer.file.share.activitites.PremiumActivity
import com.quabebex.phone.clone.data.transfer.file.share.activitites.ReceiveDataActivity
import com.quabebex.phone.clone.data.transfer.file.share.db.QuabeBexDatabase
import com.quabebex.phone.clone.data.transfer.file.share.model.HistoryModel
import com.quabebex.phone.clone.data.transfer.file.share.utils.PrefUtilss
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** The older screens: DashboardActivity and what it opens, and PremiumActivity. */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Collects text depth-first. A ViewGroup contributes its children's texts in child order, and
     * a TextView contributes its text only when isShown, meaning it and every ancestor are
     * visible. Any other leaf contributes nothing, so a hidden empty-state label never appears in
     * the list.
     */
    private fun texts(view: View): List<String> =
        if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else listOfNotNull((view as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** Runs the main looper until [done] holds (background work posts back to it). */
    private fun waitFor(done: () -> Boolean) {
        // Each of the up to 100 rounds runs an idle and then a 50 ms sleep, which gives background
        // work about five seconds of real time before the test fails. done is checked right after
        // each idle, so a result that is already posted is seen without sleeping.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }

    /** Taps a dashboard button and starts the screen it asks for, by its intent. */
    private fun <T : Activity> openFromDashboard(buttonId: Int, screen: Class<T>): T {
        // setup() runs create, start, resume and visible, so the dashboard's layout is attached
        // and shown before its labels are read.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        assertTrue(texts(dashboard.window.decorView).containsAll(listOf("Send", "Receive")))
        dashboard.findViewById<View>(buttonId).performClick()
        // Robolectric records started activities instead of launching them. nextStartedActivity
        // pops the one the click asked for; if the click started nothing, it is null and the next
        // line fails.
        val intent: Intent = shadowOf(dashboard).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        // Building the target with the captured intent hands it any extras the dashboard put on
        // the intent.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    @Test
    fun sendOpensFileBrowserListingStorageFiles() {
        // The file is written under the shadow external storage before the browser opens, so the
        // browser's file listing can find it.
        val doc = File(Environment.getExternalStorageDirectory(), "Documents/report.pdf")
        doc.parentFile!!.mkdirs()
        doc.writeText("%PDF-1.4")
        val browser = openFromDashboard(R.id.sendbtn, ContentBrowserActivity::class.java)
        browser.findViewById<View>(com.example.myfilemanger.R.id.files).performClick()
        // Tapping the files tab must move the pager to page index 3.
        assertEquals(3, browser.binding.viewpager.currentItem)
        // The listing fills in asynchronously, so the name only appears after waitFor has drained
        // the looper.
        waitFor { "report.pdf" in texts(browser.binding.viewpager) }
        assertTrue(browser.findViewById<View>(com.example.myfilemanger.R.id.files).isSelected)
    }

    @Test
    fun historyListsStoredReceivedFiles() {
        // runBlocking waits for the suspend insert to finish, so the row exists before
        // HistroyActivity queries it.
        runBlocking {
            QuabeBexDatabase.getInstance(context).localHistoryDao().insert(
                HistoryModel("1", "/sdcard/Download/holiday.jpg", "holiday.jpg", "01-01-2026", "1.0 KB", "image", false)
            )
        }
        val history = openFromDashboard(R.id.historybtn, HistroyActivity::class.java)
        waitFor { "holiday.jpg" in texts(history.window.decorView) }
        // Once a row exists, the empty-state text must not be shown.
        assertFalse("No data found" in texts(history.window.decorView))
    }

    @Test
    fun receiveStartsAdvertising() {
        val dir = Files.createTempDirectory("nearby").toFile()
        // The property is set before the screen opens and cleared in finally so later tests don't
        // see it. The test expects advertising to leave exactly one .adv file in this directory,
        // naming the app's package as serviceId.
        System.setProperty("nearby.loopback.dir", dir.path)
        try {
            val receive = openFromDashboard(R.id.receivebtn, ReceiveDataActivity::class.java)
            assertTrue("Receive data" in texts(receive.window.decorView))
            val adv = dir.listFiles()!!.single { it.name.endsWith(".adv") }
            assertTrue(adv.readText().contains("serviceId=com.quabebex.phone.clone.data.transfer.file.share"))
        } finally {
            System.clearProperty("nearby.loopback.dir")
        }
    }

    @Test
    fun premiumListsPlansAndPurchaseEndsUnpaid() {
        // Blocks until the value stored under key2 is something other than the string null, before
        // PremiumActivity is built.
        waitFor { PrefUtilss(context).getString("key2") != "null" }
        val controller = Robolectric.buildActivity(PremiumActivity::class.java).setup()
        val premium = controller.get()
        // All three plan prices must be visible.
        assertTrue(texts(premium.window.decorView).containsAll(listOf("\$4.99", "\$19.99", "\$29.99")))
        premium.findViewById<View>(R.id.montly).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The monthly tap must log something under the robindi tag and must not show any toast.
        assertTrue(ShadowLog.getLogsForTag("robindi").isNotEmpty())
        assertNull(ShadowToast.getTextOfLatestToast())
        // Pausing and resuming gives the activity another lifecycle pass. The test then waits for
        // the isPremium key to be written and expects it to be false.
        controller.pause().resume()
        waitFor { context.getSharedPreferences(PrefUtilss.PREFS_NAME, 0).contains(PrefUtilss.isPremium) }
        assertFalse(PrefUtilss.isPremium(context))
    }
}
