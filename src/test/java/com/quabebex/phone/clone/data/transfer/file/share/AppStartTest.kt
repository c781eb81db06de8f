package com.quabebex.phone.clone.data.transfer.file.share

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import androidx.test.core.app.ApplicationProvider
import com.quabebex.phone.clone.data.transfer.file.share.activitites.App
import com.quabebex.phone.clone.data.transfer.file.share.activitites.MainActivity
import org.junit.Assert.assertEquals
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
        assertTrue(ApplicationProvider.getApplicationContext<android.app.Application>() is App)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.mainFragment, host.navController.currentDestination?.id)
    }
}
