package com.quabebex.phone.clone.data.transfer.file.share

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** Every binding class of both packages inflates its layout: each view it binds is there, with its type. */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        for (pkg in listOf(javaClass.`package`!!.name + ".databinding", "com.example.myfilemanger.databinding")) {
            val dir = File(javaClass.classLoader!!.getResource(pkg.replace('.', '/'))!!.toURI())
            val bindings = dir.list()!!.filter { it.endsWith("Binding.class") }.map { Class.forName("$pkg.${it.removeSuffix(".class")}") }
            // MainActivity's own layout holds the NavHostFragment, which needs its activity: AppStartTest covers it.
            for (binding in bindings.filter { it.simpleName != "ActivityMainNavhostBinding" }) {
                val inflate = binding.getMethod("inflate", LayoutInflater::class.java)
                assertNotNull(binding.simpleName, inflate.invoke(null, inflater))
            }
        }
    }
}
