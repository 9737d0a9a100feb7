/*
 * Launches the main activity and checks the call history tabs. The default route starts on the
 * selected Missed tab, and each tab shows its own header. The CALL_LOG_HISTORY screen extra puts
 * ComposeCallHistoryHolder on top, titled "Call Log", with the same tabs.
 */
package com.lanvino.voip.composeui.callhistory

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder.ComposeCallHistoryHolder
import com.lanvino.voip.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CallHistoryTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * When given, screen goes into MainActivity.EXTRA_SCREEN and picks a screen by name.
     */
    private fun launch(screen: String? = null): ActivityScenario<MainActivity> {
        val app = BriaGraph.application
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        screen?.let { intent.putExtra(MainActivity.EXTRA_SCREEN, it) }
        return ActivityScenario.launch(intent)
    }

    @Test fun historyRouteStartsOnMissedAndSwitchesTabs() {
        launch()
        compose.onNodeWithText("Missed").assertIsSelected()
        compose.onNodeWithText("MISSED").assertExists()
        // Selecting a tab swaps the uppercase header: Conference shows CONFERENCE, and All shows
        // ALL CALLS.
        compose.onNodeWithText("Conference").performClick()
        compose.onNodeWithText("CONFERENCE").assertExists()
        compose.onNodeWithText("All").performClick()
        compose.onNodeWithText("ALL CALLS").assertExists()
    }

    @Test fun classicHolderShowsTheTabsUnderCallLogTitle() {
        launch("CALL_LOG_HISTORY").onActivity {
            val holder = it.newScreenManager.topScreen as ComposeCallHistoryHolder
            assertEquals("Call Log", holder.title)
        }
        compose.onNodeWithText("Missed").assertIsSelected()
        compose.onNodeWithText("All").assertExists()
    }
}
