/*
 * Checks that the app starts from its manifest alone. The application object must be the class the
 * manifest names, and the launcher intent's activity, run through setup, must reach RESUMED with
 * ComposeHolder on top of its screen manager.
 */
package com.lanvino.voip

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.BriaApplication
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.composeui.ComposeHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun appStartsFromItsManifest() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(app is BriaApplication)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher activity is loaded by name from the intent's component, so the check
        // follows whatever class the manifest declares.
        val controller = Robolectric.buildActivity(Class.forName(launch.component!!.className)
            .asSubclass(android.app.Activity::class.java), launch).setup()
        assertEquals(Lifecycle.State.RESUMED, (controller.get() as LifecycleOwner).lifecycle.currentState)
        // the launcher's coordinator shows the main screen
        assertTrue((controller.get() as MainActivity).newScreenManager.topScreen is ComposeHolder)
    }
}
