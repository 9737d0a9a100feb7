/*
 * Robolectric tests for the quick response screen, which edits the QuickResponses list and the
 * call reminder settings. Each test starts from default settings, opens the screen through the
 * launcher intent and drives it with the PreferenceScreens.kt helpers. They check the stored list
 * against the drawn rows, the whitespace refusal, the reminder switch and row, and the delay
 * picker dialog.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.view.View
import android.widget.RadioButton
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.voip.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class QuickResponsePreferenceScreenTest {
    private val settings get() = BriaGraph.settings

    @Before fun setUp() = resetPreferenceSettings()

    private fun open() = startWithScreen("QUICK_RESPONSE_SCREEN").get().newScreenManager.topScreen as QuickResponsePreferenceScreen

    private fun stored() = settings.getList(ESetting.QuickResponses, String::class.java)

    @Test fun addEditAndRemoveAResponse() {
        settings.set(ESetting.QuickResponses, listOf("Busy"))
        val screen = open()
        val list = screen.binding.quickResponseRecycler
        screen.binding.quickResponseAddButton.performClick()
        answerInputDialog("On my way")
        // New responses go to the end, so Busy stays first.
        assertEquals(listOf("Busy", "On my way"), stored())
        assertEquals(listOf("Busy", "On my way"), list.texts())

        // Row 1 is On my way; the edit replaces it in place, so Later keeps index 1.
        list.row(1).performClick()
        answerInputDialog("Later")
        assertEquals(listOf("Busy", "Later"), stored())
        assertEquals(listOf("Busy", "Later"), list.texts())

        // Removing row 0 drops Busy, and Later moves up to become the only row.
        list.row(0).findViewById<View>(R.id.preference_item_remove)!!.performClick()
        pressYes()
        assertEquals(listOf("Later"), stored())
        assertEquals(listOf("Later"), list.texts())
    }

    @Test fun aWhitespaceResponseIsRefused() {
        val screen = open()
        screen.binding.quickResponseAddButton.performClick()
        // Two spaces count as empty: a toast appears and nothing is stored.
        answerInputDialog("  ")
        assertEquals(screen.getString(R.string.tEmptyDeclineOption), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), stored())
    }

    @Test fun theCallReminderSwitchAndRow() {
        val screen = open()
        // The reminder row stays INVISIBLE while the reminder is off, as it is at its default
        // here.
        assertEquals(View.INVISIBLE, screen.binding.callReminderContainter.visibility)
        screen.binding.callReminderSwitchId.performClick()
        assertTrue(settings.getBool(ESetting.CallReminderEnabled))
        assertEquals(View.VISIBLE, screen.binding.callReminderContainter.visibility)
        // The row's own enabled control also turns the reminder off, and the switch and the row
        // follow it.
        screen.binding.callReminderContainterEnabled.performClick()
        assertFalse(settings.getBool(ESetting.CallReminderEnabled))
        assertFalse(screen.binding.callReminderSwitchId.isChecked)
        assertEquals(View.INVISIBLE, screen.binding.callReminderContainter.visibility)
    }

    @Test fun theChosenDelayIsStoredAndShown() {
        settings.set(ESetting.CallReminderEnabled, true)
        val screen = open()
        assertEquals(screen.getString(R.string.tCallReminderDelay5Min), screen.binding.callReminderDelayLabel.text.toString())
        screen.binding.callReminderContainter.performClick()
        idle()
        val dialog = latestDialog() as ScreenHolderDialog
        val picker = dialog.screen as CallReminderDelayScreen
        val choices = picker.binding.callReminderDelayGroup
        // There are seven delay choices, and child 1 is the checked one while the label reads 5
        // minutes.
        assertEquals(7, choices.childCount)
        assertTrue((choices.getChildAt(1) as RadioButton).isChecked)
        choices.getChildAt(2).performClick()
        idle()
        // Child 2 stores 900 seconds, 15 times 60, which the label then shows as 15 minutes.
        assertEquals(900, settings.getInt(ESetting.CallReminderDelay))
        assertEquals(screen.getString(R.string.tCallReminderDelay15Min), screen.binding.callReminderDelayLabel.text.toString())
        // Choosing a delay also closes the picker.
        assertFalse(dialog.isShowing)
    }
}
