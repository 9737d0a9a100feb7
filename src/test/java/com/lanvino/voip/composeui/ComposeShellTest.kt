/*
 * Launches the launcher activity through ActivityScenario and checks the Compose shell. It covers
 * the top bar, drawer, bottom navigation and history tabs, the route each start id opens, saving
 * the last screen, the navigation flags, and events the main view model sends to native screens
 * and to a compose dialog. launch() builds the intent, optionally with a start id, and
 * mainViewModel() reaches the activity's ComposeMainViewModel to change flags or send events. A
 * @Before step empties the saved-screen map so results don't depend on test order.
 */
package com.lanvino.voip.composeui

import android.app.Application
import android.os.Bundle
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.composeui.composedialog.ComposeDialogCreator
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForDialog
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The compose shell as the launcher shows it. */
@RunWith(RobolectricTestRunner::class)
class ComposeShellTest {
    /**
     * The rule is empty: each test launches its own activity, and the rule only finds and drives
     * the Compose content that activity shows.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Matches nodes whose role is Tab, so bottom navigation items and history tabs are counted
     * together.
     */
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

    /** save() keeps values for the process; each test starts without a saved screen. */
    @Before fun forgetSavedScreens() {
        // The map is static, so it is read through reflection with get(null). Clearing it keeps
        // one test's saved screen from choosing another test's starting route.
        AbstractScreen::class.java.getDeclaredField("sSavedValues").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * Starts from the manifest's launcher intent. When startId is given, it goes into
     * composeStartsWithScreen and picks the first route.
     */
    private fun launch(startId: Int? = null): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        startId?.let { intent.putExtra("composeStartsWithScreen", it) }
        return ActivityScenario.launch(intent)
    }

    /**
     * Waits for Compose to settle, then applies change on the main thread to the
     * ComposeMainViewModel scoped to the activity.
     */
    private fun ActivityScenario<MainActivity>.mainViewModel(change: ComposeMainViewModel.() -> Unit) {
        compose.waitForIdle()
        onActivity { ViewModelProvider(it)[ComposeMainViewModel::class.java].change() }
    }

    @Test fun launcherShowsHistoryWithTopBarDrawerAndBottomNavigation() {
        launch().onActivity { assertTrue(it.newScreenManager.topScreen is ComposeHolder) }
        compose.onNodeWithText("MISSED").assertExists()
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Menu Btn")))
            .assertCountEquals(1)
        compose.onAllNodesWithText("Settings").assertCountEquals(1) // the drawer's row
        compose.onAllNodes(tabs).assertCountEquals(4 + 3) // bottom navigation and the history tabs
    }

    /**
     * Opening the drawer adds one node described "Close navigation menu". Picking Settings,
     * scrolled into view first, opens Developer Options, and that node disappears.
     */
    @Test fun choosingADrawerRowNavigatesAndClosesTheDrawer() {
        val closeDrawer = SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("Close navigation menu"))
        launch().use {
            compose.onNodeWithContentDescription("Menu Btn").performClick()
            compose.onAllNodes(closeDrawer).assertCountEquals(1)
            compose.onNodeWithText("Settings").performScrollTo().performClick()
            compose.onNodeWithText("Developer Options").assertExists()
            compose.onAllNodes(closeDrawer).assertCountEquals(0)
        }
    }

    /**
     * Each id is launched, then closed by use before the next, and must show its text. Several ids
     * share a text; for example, 33, 36 and 37 all show "Room not available".
     */
    @Test fun eachStartIdOpensItsRoute() {
        mapOf(
            3 to "Messaging root screen", 5 to "MISSED", 6 to "Developer Options",
            31 to "Join room", 32 to "Create chat room",
            33 to "Room not available", 34 to "Add Members",
            35 to "Add Members", 36 to "Room not available",
            37 to "Room not available", 51 to "Browse recordings"
        ).forEach { (id, shown) ->
            launch(id).use { compose.onNodeWithText(shown).assertExists("start id $id") }
        }
    }

    @Test fun lastScreenIsSavedOnStopAndRestoredWithoutAStartId() {
        // Moving to CREATED stops the activity, which saves the current screen. The second launch
        // has no start id, so the saved screen is restored.
        launch(51).use { it.moveToState(Lifecycle.State.CREATED) }
        launch().use { compose.onNodeWithText("Browse recordings").assertExists() }
    }

    @Test fun bottomBarShowsOnHistoryAlwaysElsewhereOnlyByTheNavigationFlags() {
        // Developer Options shows the four bottom tabs by default. Clearing the visibility flag
        // hides them, and forcing bottom navigation brings them back although that flag stays
        // false.
        launch(6).use { scenario ->
            compose.onAllNodes(tabs).assertCountEquals(4)
            scenario.mainViewModel { devForcePhoneNavigationVisibility = false }
            compose.onAllNodes(tabs).assertCountEquals(0)
            scenario.mainViewModel { devForcePhoneBottomNavigation = true }
            compose.onAllNodes(tabs).assertCountEquals(4)
        }
        launch(5).use { scenario ->
            scenario.mainViewModel { devForcePhoneNavigationVisibility = false }
            compose.onAllNodes(tabs).assertCountEquals(4 + 3)
        }
    }

    @Test fun holderEventsReachTheNativeScreens() {
        launch().use { scenario ->
            scenario.mainViewModel { sendNewEventToHolder(JetpackComposeEventsForHolder.ShowShortToast("hello")) }
            compose.waitForIdle()
            assertEquals("hello", ShadowToast.getTextOfLatestToast())
            scenario.mainViewModel { sendNewEventToHolder(JetpackComposeEventsForHolder.NavigateToRoomWhereId(42L)) }
            compose.waitForIdle()
            scenario.onActivity {
                val top = it.newScreenManager.topScreen
                assertEquals(EMainScreenList.CONVERSATION, top.screenEnum)
            }
        }
    }

    @Test fun composeDialogShowsARouteAndLeavesOnItsEvent() {
        launch().use { scenario ->
            var dialog: DialogFragment? = null
            scenario.onActivity {
                // The dialog is added as a fragment tagged composeDialogTag; running the pending
                // transactions makes it findable at once.
                ComposeDialogCreator.showComposeDialog(it, it.newScreenManager, ComposeScreens.ComposeContactsScreen.route)
                it.supportFragmentManager.executePendingTransactions()
                dialog = it.supportFragmentManager.findFragmentByTag("composeDialogTag") as DialogFragment
            }
            // The contacts route opens at the size named SEVENTY_PERCENT_SCREEN_SIZE in the
            // fragment's arguments.
            assertEquals("SEVENTY_PERCENT_SCREEN_SIZE", dialog!!.requireArguments().getString("composeDialogSize"))
            compose.onNodeWithText("Contacts Screen", substring = true).assertExists()
            // LeaveCompose sent to the dialog removes the fragment. The removal is checked only
            // after the pending transactions run.
            scenario.mainViewModel { sendNewEventToDialog(JetpackComposeEventsForDialog.LeaveCompose(Bundle())) }
            compose.waitForIdle()
            scenario.onActivity {
                it.supportFragmentManager.executePendingTransactions()
                assertNull(it.supportFragmentManager.findFragmentByTag("composeDialogTag"))
            }
        }
    }
}
