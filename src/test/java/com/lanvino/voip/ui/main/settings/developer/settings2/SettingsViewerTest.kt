/*
 * Robolectric test for the settings viewer screen, opened through the launcher intent. A
 * preferences file named account1 is absent from the owners list at first. Once that file is
 * written and a setting is changed, draining the main looper makes the list show it.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.content.Context
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.ui.main.settings.preferences.idle
import com.lanvino.voip.ui.main.settings.preferences.startWithScreen
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsViewerTest {
    @Test fun listsTheSettingsOwnersAgainAfterEachChange() {
        val activity = startWithScreen("SETTINGS_VIEWER").get()
        val screen = activity.newScreenManager.topScreen as SettingsViewerScreen
        idle()
        assertFalse(screen.binding.settingsViewerOwners.text.lines().contains("account1"))
        // commit() writes synchronously, so the file exists before the setting change below.
        activity.getSharedPreferences("account1", Context.MODE_PRIVATE).edit().putString("user", "alice").commit()
        BriaGraph.settings.set(ESetting.VerboseLogging, false)
        idle()
        assertTrue(screen.binding.settingsViewerOwners.text.lines().contains("account1"))
    }
}
