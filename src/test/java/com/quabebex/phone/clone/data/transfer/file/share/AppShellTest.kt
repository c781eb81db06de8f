/*
 * Robolectric tests that drive MainActivity through its navigation graph. JUnit creates a new test
 * instance for each method, so each test gets its own activity from the field initializer. The
 * helpers work together: idle advances the paused main looper by a fixed time so posted and
 * delayed work runs, click taps a view by id and then idles, dialogRoot reaches views in the
 * latest dialog, and dashboard jumps straight to the dashboard. Assertions read the
 * NavController's current destination, saved settings, started intents and toasts.
 */
package com.quabebex.phone.clone.data.transfer.file.share

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import com.quabebex.phone.clone.data.transfer.file.share.utils.Constants
import com.quabebex.phone.clone.data.transfer.file.share.utils.LanguageManager
import com.quabebex.phone.clone.data.transfer.file.share.utils.PurchaseConstants
import com.quabebex.phone.clone.data.transfer.file.share.utils.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The app's shell, from the launcher: splash, language, intro, premium, dashboard and its drawer. */
@RunWith(RobolectricTestRunner::class)
class AppShellTest {
    /**
     * setup runs create, start, resume and visible, so the nav host and its first fragment exist
     * before any test body runs.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    /**
     * Looked up on each access rather than stored, so it follows the host currently attached.
     */
    private val nav: NavController
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    /**
     * The paused main looper runs posted tasks only as its clock advances; 500 ms covers short
     * delays, and longer waits pass a larger value.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Searches under root, which is the activity's window by default or a dialog's decor view, so
     * ids that also appear in a dialog can be targeted; a missing id throws NullPointerException.
     */
    private fun click(id: Int, root: View = activity.window.decorView) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * The most recent dialog Robolectric recorded; this throws if none was shown.
     */
    private fun dialogRoot() = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Navigates directly, skipping the splash, language, intro and premium screens.
     */
    private fun dashboard() {
        nav.navigate(R.id.dashboardFragment)
        idle()
    }

    @Test
    fun splashLeadsThroughLanguageAndIntroToPremiumThenDashboard() {
        idle()
        click(R.id.textGetStarted)
        assertEquals(R.id.languageSelectionFragment, nav.currentDestination?.id)
        click(R.id.btnApply)
        assertEquals(R.id.introFragment, nav.currentDestination?.id)
        // The intro takes five Next taps before it hands over to the premium screen.
        repeat(5) { click(R.id.nextButton) }
        assertEquals(R.id.premiumFragment, nav.currentDestination?.id)
        click(R.id.skip)
        assertEquals(R.id.dashboardFragment, nav.currentDestination?.id)
    }

    @Test
    fun chosenLanguageIsSavedAndApplied() {
        nav.navigate(R.id.languageSelectionFragment)
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewLanguages)
        // Finds the German row by its index in LanguageManager.languages; the holder must already
        // be laid out, or the !! fails.
        val position = LanguageManager.languages.indexOfFirst { it.code == "de" }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        click(R.id.btnApply)
        assertEquals("de", LanguageManager.getSavedLanguage(activity))
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // The system applies the app's locale as a configuration change; the screens then read their texts in it.
        RuntimeEnvironment.setQualifiers("de")
        assertEquals("Senden", activity.getString(R.string.send))
    }

    @Test
    fun premiumPurchaseEndsUnpaid() {
        nav.navigate(R.id.premiumFragment)
        // Idles a full second before and after the tap so delayed work on this screen runs.
        idle(1000)
        click(R.id.btn_continue)
        idle(1000)
        assertFalse(PurchaseConstants.isSubscribed())
        assertEquals(R.id.premiumFragment, nav.currentDestination?.id)
    }

    @Test
    fun premiumShowsTheLifetimePrice() {
        nav.navigate(R.id.premiumFragment)
        idle(1000)
        val found = ArrayList<View>()
        // The dollar sign is escaped so Kotlin does not read it as a string template.
        activity.window.decorView.findViewsWithText(found, "\$59.99", View.FIND_VIEWS_WITH_TEXT)
        assertTrue(found.isNotEmpty())
    }

    @Test
    fun modernPremiumListsPlansAndPurchaseEndsUnpaid() {
        nav.navigate(R.id.modernPremiumFragment)
        idle(1000)
        assertEquals(4, activity.findViewById<RecyclerView>(R.id.rvPlans).adapter?.itemCount)
        click(R.id.btnContinue)
        idle(1000)
        assertFalse(PurchaseConstants.isSubscribed())
        assertEquals(R.id.modernPremiumFragment, nav.currentDestination?.id)
    }

    @Test
    fun themeChoiceIsSavedAndApplied() {
        dashboard()
        // performIdentifierAction runs the drawer item's action as if it were tapped, without
        // opening the drawer.
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.theme, 0)
        idle()
        val dialog = dialogRoot()
        // Selects dark mode by setting isChecked before Apply reads the choice.
        dialog.findViewById<android.widget.RadioButton>(R.id.radioDarkMode).isChecked = true
        click(R.id.btnApply, dialog)
        assertEquals(1, ThemeManager.getSavedThemeMode(activity))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun drawerAndCardsOpenTheirScreensAndIntents() {
        dashboard()
        click(R.id.btnFaq)
        assertEquals(R.id.faqFragment, nav.currentDestination?.id)
        click(R.id.btnNeedHelp)
        assertEquals(R.id.feedbackFragment, nav.currentDestination?.id)
        dashboard()
        click(R.id.btnHowToUse)
        assertEquals(R.id.howToUseFragment, nav.currentDestination?.id)
        dashboard()
        click(R.id.lyInvite)
        assertEquals(R.id.shareFragment, nav.currentDestination?.id)
        click(R.id.btnInvite)
        // nextStartedActivity removes and returns the oldest intent the activity started, so each
        // started intent is checked only once.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
        click(R.id.btnPhoneClone)
        assertEquals(R.id.phoneCloneDashboardFragment, nav.currentDestination?.id)
        dashboard()
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.privacy_policy, 0)
        idle()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(activity.getString(R.string.privacy_policy_url), view.dataString)
    }

    @Test
    fun fiveStarsFromTheDrawerOpenTheStoreAndTheSavedPathOpensNoFolderViewer() {
        dashboard()
        activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.rate_us, 0)
        idle()
        val dialog = dialogRoot()
        // Five stars must be chosen before Rate Us to get the store intent checked below.
        click(R.id.ivStar5, dialog)
        click(R.id.btnRateUs, dialog)
        val store = shadowOf(activity).nextStartedActivity
        assertEquals("market://details?id=${activity.packageName}", store.dataString)
        click(R.id.tvSavedPath)
        // With no app registered to view the folder, the screen shows the no-activity toast.
        assertEquals(activity.getString(R.string.error_no_activity_to_view), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sendWithInterstitialSwitchedOnStillOpensContentBrowserWhenNoAdFills() {
        // Turns the send interstitial on; no ad loads under the test, so the send flow has to
        // continue without one.
        Constants.shouldLoadIntSendHome = true
        // Grants every permission in Constants.PERMISSIONS and all-files access, so the send
        // button proceeds without prompts.
        shadowOf(activity.application).grantPermissions(*Constants.PERMISSIONS)
        phone.setAllFilesAccess(activity.application, true)
        dashboard()
        click(R.id.sendbtn)
        // A three-second idle lets delayed work after the tap finish before the destination is
        // checked.
        idle(3000)
        assertEquals(R.id.contentBrowserFragment, nav.currentDestination?.id)
    }

    @Test
    fun backOnDashboardAsksAndExitClosesTheApp() {
        dashboard()
        // Back on the dashboard opens an exit dialog, and its btn_delete button confirms the exit.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        click(R.id.btn_delete, dialogRoot())
        assertTrue(activity.isFinishing)
    }
}
