/*
 * Robolectric checks of startup wiring: the application class, the first navigation destination,
 * Hilt injection of a view model and of a singleton manager, and the push service posting a
 * notification. Each test builds its component directly with Robolectric and reads the results
 * through shadows rather than through the UI.
 */
package com.quabebex.phone.clone.data.transfer.file.share

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import androidx.lifecycle.ViewModelProvider
import com.quabebex.phone.clone.data.transfer.file.share.manager.ConnectionStateManagerEntryPoint
import com.quabebex.phone.clone.data.transfer.file.share.utils.FirebaseMessageReceiver
import com.google.firebase.messaging.RemoteMessage
import com.quabebex.phone.clone.data.transfer.file.share.viewmodel.FileTransferViewModel
import dagger.hilt.android.EntryPointAccessors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherStartsAppAndShowsSplash() {
        // ApplicationProvider returns the Application that Robolectric built from the manifest, so
        // this checks that the manifest names App.
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs pending main-thread work so the NavHostFragment has reached its start destination.
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
        // Hilt: the activity's factory builds the injected view model, and the managers are singletons.
        assertNotNull(ViewModelProvider(activity)[FileTransferViewModel::class.java])
        val entryPoint = EntryPointAccessors.fromApplication(activity, ConnectionStateManagerEntryPoint::class.java)
        // Two reads of the entry point's accessor must return the same instance, which a singleton
        // binding guarantees.
        assertSame(entryPoint.connectionStateManager, entryPoint.connectionStateManager)
    }

    @Test
    fun pushMessageShowsANotification() {
        // The push service as Firebase starts it (the manifest's MESSAGING_EVENT service, injected by Hilt).
        val service = Robolectric.buildService(FirebaseMessageReceiver::class.java).create().get()
        // Calls the handler directly with a notification title and body and an empty data map.
        service.onMessageReceived(RemoteMessage(emptyMap(), RemoteMessage.Notification("New version", "Faster transfers")))
        // single() fails unless exactly one notification was posted.
        val shown = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("New version", shown.extras.getCharSequence(Notification.EXTRA_TITLE))
        assertEquals("Faster transfers", shown.extras.getCharSequence(Notification.EXTRA_TEXT))
    }
}
