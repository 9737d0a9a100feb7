/*
 * Checks the settings list and the developer screen of a launched MainActivity under Robolectric,
 * on a tall, narrow display. openSettings clears saved screen values and launches with the
 * settings start extra, and close ends the scenario after each test. main and holder first let
 * Compose idle and then read state from the main view model or from the presenter of the top
 * screen, returning it to the test. Tests drive rows, switches and cards by text, content
 * description or semantics. They then compare counts of tab-role nodes, toasts and view model
 * fields. The last test uses the developer view model on its own, without the activity.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import android.app.Application
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.composeui.ComposeHolder
import com.lanvino.voip.composeui.ComposeHolderPresenter
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreenViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The settings route (start id 6) and the developer screen, as the launcher shows them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2400dp")
class ComposeSettingsTest {
    /**
     * Finds and drives the tree of the activity that openSettings launches.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Matches nodes with the Tab role. The navigation tests count them to see how many bar or rail
     * items show.
     */
    private val tabs = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)
    private lateinit var scenario: ActivityScenario<MainActivity>

    @Before fun openSettings() {
        AbstractScreen::class.java.getDeclaredField("sSavedValues").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Launched in @Before and closed in @After, so each test starts on a fresh settings
        // screen.
        scenario = ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("composeStartsWithScreen", 6))
    }

    @After fun close() = scenario.close()

    /**
     * The view model is read on the main thread inside onActivity after idling. value!! fails if
     * read returns null.
     */
    private fun <T> main(read: ComposeMainViewModel.() -> T): T {
        compose.waitForIdle()
        var value: T? = null
        scenario.onActivity { value = ViewModelProvider(it)[ComposeMainViewModel::class.java].read() }
        return value!!
    }

    private fun <T> holder(read: ComposeHolderPresenter.() -> T): T {
        compose.waitForIdle()
        var value: T? = null
        // Casts the top screen to ComposeHolder, so the holder must be on top whenever this is
        // called.
        scenario.onActivity { value = (it.newScreenManager.topScreen as ComposeHolder).presenter.read() }
        return value!!
    }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** Opens the developer screen and expands its card number [card] (0 device, 1 phone, 2 tablet, 3 drawer). */
    private fun developerCard(card: Int) {
        click("Developer Options")
        // Takes the nth expand arrow, so the index counts cards from the top of the screen.
        compose.onAllNodesWithContentDescription("Expandable Arrow")[card].performClick()
        compose.waitForIdle()
    }

    @Test fun eachRowOpensItsScreen() {
        mapOf(
            "EUP" to ComposeScreens.ComposeEndUserPortalScreen, "Accounts" to ComposeScreens.ComposeAccountsScreen,
            "Preferences" to ComposeScreens.ComposePreferencesScreen,
            "Advanced Settings" to ComposeScreens.ComposeAdvancedSettingsScreen,
            "Conference Settings" to ComposeScreens.ComposeConferencesScreen, "Help" to ComposeScreens.ComposeHelpScreen,
            "Help Desk Assistant" to ComposeScreens.ComposeHelpDeskAssistantScreen,
            "About Bria Enterprise" to ComposeScreens.ComposeAboutBriaEnterpriseScreen,
            "Developer Options" to ComposeScreens.ComposeDeveloperScreen,
        ).forEach { (row, screen) ->
            click(row)
            // Each row must change both the main destination and the toolbar title. Going back
            // must restore the settings route before the next row is tried.
            assertEquals(screen.route, main { currentDeviceDestination })
            assertEquals(screen.label, main { toolbarTitle })
            // Navigates back through the holder's presenter rather than with a back press.
            holder { composeNavigateBack() }
            assertEquals(ComposeScreens.ComposeSettingsScreen.route, main { currentDeviceDestination })
        }
        // on a phone no row stays highlighted
        scenario.onActivity {
            // The settings view model keeps the no-screen route as its tablet-mode target.
            assertEquals(ComposeScreens.ComposeNoScreen.route,
                ViewModelProvider(it)[ComposeSettingsViewModel::class.java].navigateFromSettingsScreenWhenInTabletMode)
        }
    }

    @Test fun forcedTabletKeepsTheRowHighlightedAndShowsItInTheSecondPane() {
        developerCard(0)
        // The trailing newline is part of the button's text.
        click("Tablet\n")
        assertEquals(DeviceType.LargeTablet, main { rememberLastDeviceDevForcedType })
        // the developer screen moves to the second pane, the settings list stays in the first
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitUntil(5_000) {
            listOf("Accounts", "You can change this screen if you want to")
                .all { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
        }
        click("Accounts")
        assertEquals(ComposeScreens.ComposeAccountsScreen.route, main { secondaryNavigationCurrentScreenToShow })
        // Choosing Accounts replaces the developer screen in the second pane.
        compose.onNodeWithText("You can change this screen if you want to").assertDoesNotExist()
        scenario.onActivity {
            assertEquals(ComposeScreens.ComposeAccountsScreen.route,
                ViewModelProvider(it)[ComposeSettingsViewModel::class.java].navigateFromSettingsScreenWhenInTabletMode)
        }
    }

    @Test fun deviceCardSetsIconSizeAndThemeThatReachTheHolder() {
        developerCard(0)
        // Sets the slider to 30; the icon size check allows one unit either way.
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).performSemanticsAction(SemanticsActions.SetProgress) { it(30f) }
        assertTrue(main { iconSize.value } in 29f..31f)
        click("Branding")
        click("Green")
        assertEquals(ColorPallet.GREEN, holder { currentTheme })
        // The dark button's text is "Dark " plus a newline, and once chosen it gains "(Selected)".
        compose.onNodeWithText("Dark \n").performClick()
        assertTrue(holder { currentThemeIsDarkMode })
        compose.onNodeWithText("Dark \n(Selected)").assertExists()
    }

    @Test fun phoneNavigationCardChangesTheBarsBadgesAndLabels() {
        developerCard(1)
        // The switches are indexed in the card's order: show navigation, forced bottom bar, then
        // forced side rail.
        val switches = compose.onAllNodes(isToggleable())
        compose.onAllNodes(tabs).assertCountEquals(4)
        switches[0].performClick() // show navigation off
        compose.onAllNodes(tabs).assertCountEquals(0)
        switches[1].performClick() // bottom navigation forced on
        compose.onAllNodes(tabs).assertCountEquals(4)
        switches[2].performClick() // side navigation forced on: the phone rail
        // With the phone rail on, the tab count doubles from 4 to 8.
        compose.onAllNodes(tabs).assertCountEquals(8)
        // Turns the rail off again before the badge checks.
        switches[2].performClick()

        click("1*")
        compose.onAllNodesWithText("1").assertCountEquals(2) // the minus button and the dialer's badge
        // Pressing the "1" that has the button role leaves a single node, the other "1" being
        // gone.
        compose.onNode(hasText("1") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).performClick()
        compose.onAllNodesWithText("1").assertCountEquals(1)

        click("ADD-REMOVE Messaging")
        // The messaging item is toggled out and back in, so the tabs go from 4 to 3 and back to 4.
        compose.onAllNodes(tabs).assertCountEquals(3)
        click("ADD-REMOVE Messaging")
        compose.onAllNodes(tabs).assertCountEquals(4)

        compose.onAllNodesWithText("Contacts").assertCountEquals(0)
        click("When selected")
        click("Always")
        // After "Always" is chosen, the Contacts label shows where it was absent before.
        compose.onAllNodesWithText("Contacts").assertCountEquals(1)
    }

    @Test fun tabletCardShowsTheRail() {
        developerCard(2)
        compose.onAllNodes(isToggleable())[0].performClick()
        // The first switch of the tablet card raises the tab count from four to nine.
        compose.onAllNodes(tabs).assertCountEquals(4 + 5)
    }

    @Test fun drawerCardForcesTheDrawerAndItsBadgeOfAtMostTwoCharacters() {
        developerCard(3)
        val switches = compose.onAllNodes(isToggleable())
        switches[0].performClick()
        compose.onAllNodesWithContentDescription("Menu Btn").assertCountEquals(1)
        switches[1].performClick()
        // The badge field is the only editable text node on this card.
        val field = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText))
        field.performTextReplacement("123")
        // Three characters are over the two-character limit, so the badge text stays empty.
        assertEquals("", main { devForceDrawerBadgeText })
        field.performTextReplacement("12")
        compose.onAllNodesWithText("12").assertCountEquals(2) // the field and the badge on the menu button
    }

    @Test fun developerActionsRunByNameAndTheListEditsByTapAndLongPress() {
        click("Developer Options")
        click("add Item")
        // Actions run by name, and the toast names the method "addItem".
        assertEquals("addItem executed.", ShadowToast.getTextOfLatestToast())
        // After the add, the list ends with Item 11.
        compose.onNodeWithText("Item 11").assertExists()
        // A tap removes Item 1, and the expected list below has no Item 1.
        click("Item 1")
        // A long press moves Item 2 three places lower, to just after Item 5.
        compose.onNodeWithText("Item 2").performTouchInput { longClick() }
        // Collects every text node and keeps the ones starting with "Item ", in tree order.
        val names = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { it.config[SemanticsProperties.Text].map { t -> t.text } }.filter { it.startsWith("Item ") }
        assertEquals(listOf(3, 4, 5, 2, 6, 7, 8, 9, 10, 11).map { "Item $it" }, names)
    }

    @Test fun longPressNearTheEndMovesTheItemLast() {
        // Built directly, since the move logic needs no activity.
        val model = ComposeDeveloperScreenViewModel()
        val last = model.itemsStateFlow.value
        // The item at index 8 cannot move three places, since 8 + 3 = 11 lies past the last index,
        // so it ends up last and the list size stays the same.
        model.moveItem3PlacesLower(last[8], 8)
        assertEquals(last[8], model.itemsStateFlow.value.last())
        assertEquals(last.size, model.itemsStateFlow.value.size)
    }
}
