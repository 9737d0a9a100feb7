/*
 * Checks which coordinator screen CallActivity shows for a call. Each test places a call through
 * the phone controller, builds the activity from the intent that call started and inspects the top
 * screen's view binding. The binding's type tells which layout was picked: phone, tablet under the
 * sw720dp qualifier, or picture-in-picture. After each test every call is hung up so none carries
 * into the next.
 */
package com.lanvino.voip.ui.call

import android.app.Application
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.voip.databinding.CallActivityPipCoordinatorBinding
import com.lanvino.voip.databinding.CallActivityCoordinatorBinding
import com.lanvino.voip.databinding.TabletCallActivityVideoScreenBinding
import com.lanvino.voip.databinding.WizardPermissionLayoutBinding
import com.lanvino.voip.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CallActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @After fun hangUp() = BriaGraph.phoneCtrl.hangupAll()

    /** Places a call from the running app and opens the activity that the call started. */
    private fun placeCall(): AbstractActivity {
        // The main activity is set up first so the call starts from a running app; the call must
        // start CallActivity as the next activity.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        BriaGraph.phoneCtrl.call("200", null, "Alice", "test")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CallActivity::class.java.name, started.component!!.className)
        // setup() runs create, start and resume, so the screen manager has a top screen to read.
        return Robolectric.buildActivity(CallActivity::class.java, started).setup().get()
    }

    /**
     * Throws if no screen is on top; each test casts the binding to the layout it expects, so a
     * different layout fails with a cast error.
     */
    private fun AbstractActivity.topBinding() = newScreenManager.topScreen!!.binding

    @Test fun placedCallOpensThePhoneCoordinator() {
        val binding = placeCall().topBinding() as CallActivityCoordinatorBinding
        val page = binding.callScreenViewPager.getChildAt(0) as TextView
        // The first pager page shows the display name and the number, joined by a newline.
        assertEquals("Alice\n200", page.text.toString())
    }

    @Test @Config(qualifiers = "sw720dp")
    fun tabletConfigurationPicksTheTabletCoordinator() {
        val binding = placeCall().topBinding() as TabletCallActivityVideoScreenBinding
        assertEquals("Alice\n200", binding.callScreenConfParticipants.text.toString())
    }

    @Test fun pictureInPicturePicksThePipCoordinatorAndLeavingItPicksAgain() {
        BriaGraph.phoneCtrl.call("201", null, "201", "test")
        // Built from a plain intent and put into picture-in-picture before setup, so the screen
        // choice made during setup sees PiP mode.
        val controller = Robolectric.buildActivity(CallActivity::class.java, Intent(app, CallActivity::class.java))
        controller.get().enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        val pip = controller.setup().get()
        assertEquals("201", (pip.topBinding() as CallActivityPipCoordinatorBinding).callScreenAvatar.contentDescription)

        // Leaving PiP is expected to finish this instance; the main looper is idled so the posted
        // work runs before the checks.
        pip.onPictureInPictureModeChanged(false, Configuration(pip.resources.configuration))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(pip.isDestroyed)
        assertTrue(controller.get().topBinding() is CallActivityCoordinatorBinding)
    }

    @Test fun launcherOpensThePermissionWizard() {
        // EXTRA_SCREEN names the screen MainActivity opens first.
        val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_SCREEN, "PERMISSION_WIZARD")
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // The web view is the wizard's one optional view; this layout has none.
        assertNull((main.topBinding() as WizardPermissionLayoutBinding).wizardContentWebview)
    }
}
