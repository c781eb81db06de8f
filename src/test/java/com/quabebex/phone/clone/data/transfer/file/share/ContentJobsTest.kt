/*
 * Robolectric tests over shared storage holding two images of 2048 and 1024 bytes and one 512-byte
 * PDF, which the content browser, the phone-clone category list and the storage-usage screen each
 * read. Before each test the files are written, the providers are registered through
 * phone.Content, the global selections in Utils are cleared and a fresh MainActivity is built.
 * settle alternates looper idling with real sleeps so background loading finishes and its results
 * are posted back, and open navigates and returns the fragment shown. Assertions read button
 * labels, adapter counts and row texts gathered by texts.
 */
package com.quabebex.phone.clone.data.transfer.file.share

import android.Manifest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import com.quabebex.phone.clone.data.transfer.file.share.adapter.FileCategoryPhoneCloneAdapter
import com.quabebex.phone.clone.data.transfer.file.share.fragments.ContentBrowserFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileContactsFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FileDocsFragment
import com.quabebex.phone.clone.data.transfer.file.share.fragments.FilePhotosFragment
import com.quabebex.phone.clone.data.transfer.file.share.utils.Utils
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Content browser, phone-clone data types and storage info over files in shared storage. */
@RunWith(RobolectricTestRunner::class)
class ContentJobsTest {
    private lateinit var host: NavHostFragment

    @Before
    fun phone() {
        val storage = phone.Content.storage()
        // Relative path to byte count; these sizes drive every expected count and total below.
        mapOf("Pictures/a.png" to 2048, "Pictures/b.jpg" to 1024, "Documents/c.pdf" to 512).forEach { (path, size) ->
            File(storage, path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(size))
        }
        // Registered once the files exist on disk.
        phone.Content.registerProviders()
        // The Utils selections are global and outlive an activity, so they are cleared to keep one
        // test's picks out of the next.
        Utils.selecteddata.clear()
        Utils.selectedDataForPhoneClone.clear()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    }

    /**
     * Loading runs on real background threads, so this waits in wall-clock time while advancing
     * the paused main looper in 50 ms steps to deliver posted results; the default is 1500 ms.
     */
    private fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun open(destination: Int): Fragment {
        host.navController.navigate(destination)
        settle()
        // The fragment the NavHostFragment currently shows; the !! fails if navigation produced
        // none.
        return host.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Picks the single tab fragment of type T that the browser has created; single fails if that
     * tab was never created or exists twice.
     */
    private inline fun <reified T : Fragment> ContentBrowserFragment.tab(): T =
        childFragmentManager.fragments.filterIsInstance<T>().single()

    @Test
    fun browserListsTabsAndCountsSelection() {
        val browser = open(R.id.contentBrowserFragment) as ContentBrowserFragment
        val photos = browser.tab<FilePhotosFragment>()
        // Two image files give two photo rows.
        assertEquals(2, photos.requireView().findViewById<RecyclerView>(R.id.recyclerview).adapter!!.itemCount)
        // Tapping R.id.checked on the photos tab selects both images, so the label reads Send (2).
        photos.requireView().findViewById<View>(R.id.checked).performClick()
        settle(300)
        val send = browser.requireView().findViewById<TextView>(R.id.btn_transfer)
        assertEquals("Send (2)", send.text.toString())

        // Index 3 is the documents tab in this browser's page order.
        browser.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).currentItem = 3
        settle()
        val docs = browser.tab<FileDocsFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        val row = docs.findViewHolderForAdapterPosition(0)!!.itemView
        // The row must show c.pdf and a text starting with 512, its size in bytes.
        assertTrue(texts(row).let { "c.pdf" in it && it.any { t -> t.startsWith("512") } })
        row.findViewById<View>(R.id.selection).performClick()
        settle(300)
        // Adding the PDF to the two images raises the count to 3.
        assertEquals("Send (3)", send.text.toString())

        browser.requireView().findViewById<View>(R.id.btn_clear_selection).performClick()
        settle(1000)
        assertEquals("Send", send.text.toString())
        // With nothing selected, the send button is hidden and its label drops the count.
        assertEquals(View.INVISIBLE, send.visibility)

        // Two rows tapped before the main thread runs again are both selected.
        browser.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).currentItem = 0
        settle()
        val rows = browser.tab<FilePhotosFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerview)
        (0..1).forEach { rows.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        settle(300)
        assertEquals("Send (2)", send.text.toString())
    }

    @Test
    fun contactsTabWithoutPermissionSaysDenied() {
        // Denied before the browser opens, so the contacts tab starts without permission.
        shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).denyPermissions(Manifest.permission.READ_CONTACTS)
        val browser = open(R.id.contentBrowserFragment) as ContentBrowserFragment
        // Index 5 is the contacts tab; opening it shows a permission dialog, which the test
        // cancels.
        browser.requireView().findViewById<androidx.viewpager2.widget.ViewPager2>(R.id.viewpager).currentItem = 5
        settle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        settle(300)
        val contacts = browser.tab<FileContactsFragment>().requireView()
        assertEquals("Contacts permission denied", contacts.findViewById<TextView>(R.id.heading).text.toString())
    }

    @Test
    fun phoneCloneCategoryToggleAddsAndRemovesItsFiles() {
        val fragment = open(R.id.dataTypesSelectionFragment)
        settle(1500)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as FileCategoryPhoneCloneAdapter
        // Categories are found by typeOfFile because their positions depend on which categories
        // have files.
        val images = adapter.currentList.indexOfFirst { it.typeOfFile == "Images" }
        assertEquals(2, adapter.currentList[images].numFiles)
        // The single PDF gives the Documents group a count of 1.
        assertEquals(1, adapter.currentList.single { it.typeOfFile == "Documents" }.numFiles)

        // Scrolls first because findViewHolderForAdapterPosition returns null for rows that are
        // not laid out.
        list.scrollToPosition(images)
        settle(300)
        // The first tap adds the category's files to Utils.selecteddata and the second removes
        // them; the items are counted by fileType.
        list.findViewHolderForAdapterPosition(images)!!.itemView.performClick()
        settle(300)
        assertEquals(2, Utils.selecteddata.count { it.fileType == "Images" })
        assertEquals(View.VISIBLE, fragment.requireView().findViewById<View>(R.id.sendDataButton).visibility)
        list.findViewHolderForAdapterPosition(images)!!.itemView.performClick()
        settle(300)
        assertEquals(0, Utils.selecteddata.size)
    }

    @Test
    fun storageInfoSumsEachCategory() {
        val fragment = open(R.id.spaceInfoFragment)
        val rows = fragment.requireView().findViewById<RecyclerView>(R.id.rvUsage)
        // Images: 2 files, and 2048 + 1024 = 3072 bytes, shown as 3.00 KB.
        assertEquals(listOf("Images", "2 Files", "3.00 KB"), texts(rows.findViewHolderForAdapterPosition(0)!!.itemView))
        rows.scrollToPosition(3)
        settle(300)
        // Documents sits at position 3, so it is scrolled into view first; its 512 bytes stay
        // shown in bytes.
        assertEquals(listOf("Documents", "1 Files", "512 B"), texts(rows.findViewHolderForAdapterPosition(3)!!.itemView))
    }

    /**
     * Collects non-blank texts depth-first in child order, so a row's labels come out in layout
     * order, such as name, count, size.
     */
    private fun texts(view: View): List<String> =
        if (view is TextView) listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        else (0 until ((view as? android.view.ViewGroup)?.childCount ?: 0)).flatMap { texts((view as android.view.ViewGroup).getChildAt(it)) }
}
