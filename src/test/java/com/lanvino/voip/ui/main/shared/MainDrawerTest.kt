/*
 * Robolectric tests for the main drawer's Log out and Exit entries and for how MainActivity
 * carries out drawer menu items. Two tests launch the real activity through its launcher intent
 * and query its Compose content, changing settings between checks. One test evaluates MainDrawer's
 * isLogOutVisible flow directly against a table of setting combinations. The settings used are set
 * back to their defaults after each test because the graph keeps them.
 */
package com.lanvino.voip.ui.main.shared

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.CustomWebTab
import com.lanvino.voip.composeui.ComposeHolder
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.misc.EMainScreenList
import com.lanvino.voip.ui.main.shared.IDrawerNavigationEvents.DrawerMenuItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainDrawerTest {
    /**
     * The rule launches nothing; it finds the Compose content of the activity each test starts
     * with ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val settings get() = BriaGraph.settings
    private val used = listOf(ESetting.FeatureProvisioning, ESetting.FeatureProvisioningLoginOptions,
        ESetting.ShowLogOutOnSettingsAndSystemMenu, ESetting.GuiVisibilityLogOut, ESetting.GuiVisibilityMainDrawer)

    @After fun resetSettings() = used.forEach { settings.set(it, it.defaultValue) }

    private fun launch(): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /**
     * Waits for Compose to settle so the drawer has recomposed with the new value before the next
     * check.
     */
    private fun set(setting: ESetting, value: Any) { settings.set(setting, value); compose.waitForIdle() }

    @Test fun drawerShowsLogOutByTheProvisioningSettingsAndHidesByItsVisibility() {
        launch().use {
            // With every used setting at its default, Log out is shown.
            compose.onNodeWithText("Log out").assertExists()
            set(ESetting.FeatureProvisioningLoginOptions, true)
            // Login options without provisioning hide Log out; turning provisioning on as well
            // brings it back.
            compose.onNodeWithText("Log out").assertDoesNotExist()
            set(ESetting.FeatureProvisioning, true)
            compose.onNodeWithText("Log out").assertExists()
            compose.onNodeWithText("Exit").assertExists()
            set(ESetting.GuiVisibilityMainDrawer, EGuiVisibility.Hidden)
            compose.onNodeWithText("Exit").assertDoesNotExist()
            set(ESetting.GuiVisibilityMainDrawer, EGuiVisibility.ReadOnly)
            // ReadOnly keeps Exit shown, unlike Hidden.
            compose.onNodeWithText("Exit").assertExists()
        }
    }

    /** provisioning, login options, show on menus, branded visibility -> log-out shown */
    @Test fun logOutRuleTable() {
        // In these rows, Hidden hides Log out unless show-on-menus is on or provisioning and login
        // options are both on; login options alone hide it even when Visible.
        val rows = listOf(
            listOf(false, false, false, EGuiVisibility.Visible, true),
            listOf(false, false, false, EGuiVisibility.Hidden, false),
            listOf(true, false, false, EGuiVisibility.ReadOnly, true),
            listOf(true, false, false, EGuiVisibility.Hidden, false),
            listOf(false, true, false, EGuiVisibility.Visible, false),
            listOf(true, true, false, EGuiVisibility.Hidden, true),
            listOf(false, true, true, EGuiVisibility.Hidden, true),
            listOf(false, false, true, EGuiVisibility.Hidden, true),
        )
        // Built straight on the settings, with no activity; first() takes the flow's value after
        // each row's writes.
        val drawer = MainDrawer(settings)
        for (row in rows) {
            settings.set(ESetting.FeatureProvisioning, row[0])
            settings.set(ESetting.FeatureProvisioningLoginOptions, row[1])
            settings.set(ESetting.ShowLogOutOnSettingsAndSystemMenu, row[2])
            settings.set(ESetting.GuiVisibilityLogOut, row[3])
            // The row itself is the failure message, naming the failing combination.
            assertEquals(row.toString(), row[4], runBlocking { drawer.isLogOutVisible.first() })
        }
    }

    @Test fun drawerMenuItemsAreCarriedOutByTheLauncher() {
        launch().use { scenario ->
            scenario.onActivity { it.onMenuItemClick(DrawerMenuItem.SETTINGS) }
            // The SETTINGS item opens the settings viewer screen.
            scenario.onActivity { assertEquals(EMainScreenList.SETTINGS_VIEWER, it.newScreenManager.topScreen.screenEnum) }
            scenario.onActivity { it.onMenuItemClick(DrawerMenuItem.COMPOSE_SETTINGS) }
            scenario.onActivity {
                val holder = it.newScreenManager.topScreen as ComposeHolder
                // COMPOSE_SETTINGS opens a Compose holder started on the Compose settings route.
                assertEquals(ComposeScreens.ComposeSettingsScreen.route, holder.presenter.currentJetpackComposeStartingScreen)
            }
            scenario.onActivity {
                it.onMenuItemClick(DrawerMenuItem.WEBVIEW_LINK, CustomWebTab("Help", "https://help.example.com/"))
                // The link is opened by a started ACTION_VIEW intent carrying the tab's address,
                // which the shadow records.
                val started = shadowOf(it).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, started.action)
                assertEquals("https://help.example.com/", started.dataString)
                it.goToPresenceChangeScreen()
                // goToPresenceChangeScreen leaves the presence change screen on top.
                assertEquals(EMainScreenList.PRESENCE_CHANGE_SCREEN, it.newScreenManager.topScreen.screenEnum)
            }
        }
    }
}
