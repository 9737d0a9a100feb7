/*
 * Robolectric tests for the call blocker screen and the call blocking helper behind it. Each test
 * resets the shared settings, opens the screen through the launcher intent and drives it with the
 * clicks and dialog answers from PreferenceScreens.kt. It then checks what the helper holds and,
 * where it matters, what the list draws. The cases cover editing, the two switches, refused
 * inputs, the item limit and a dialog draft kept across recreation.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.view.View
import com.lanvino.common.controller.phone.CallBlockingItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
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
class CallBlockerScreenTest {
    private val helper get() = BriaGraph.callBlockingHelper

    /**
     * Needed because the graph keeps the list, the limit and the switches from earlier tests.
     */
    @Before fun setUp() = resetPreferenceSettings()

    private fun open() = startWithScreen("CALL_BLOCKER_SCREEN").get().newScreenManager.topScreen as CallBlockerScreen

    private fun numbers() = helper.items.map { it.number }

    @Test fun addEditAndRemoveABlockedNumber() {
        val screen = open()
        val list = screen.binding.callBlockingRecycler
        screen.binding.addButton.performClick()
        answerInputDialog("555 1234")
        assertEquals(listOf("555 1234"), numbers())
        // The helper's list and the drawn rows are checked apart, so a screen that stores a number
        // but doesn't redraw fails here.
        assertEquals(listOf("555 1234"), list.texts())

        // Tapping a row edits it in place: the answer replaces the number instead of adding a
        // second entry.
        list.row(0).performClick()
        answerInputDialog("555 9999")
        assertEquals(listOf("555 9999"), numbers())
        assertEquals(listOf("555 9999"), list.texts())

        list.row(0).findViewById<View>(R.id.preference_item_remove)!!.performClick()
        pressYes()
        assertEquals(emptyList<String>(), numbers())
        assertEquals(emptyList<String>(), list.texts())
    }

    @Test fun theSwitchesAreStoredAndShown() {
        var screen = open()
        screen.binding.incomingCallNoNumber.performClick()
        assertTrue(helper.blockNoNumber)
        assertFalse(helper.blockAnonymous)
        // This is set on the helper directly before a fresh screen opens, to show that both
        // switches are read from stored state.
        helper.blockAnonymous = true
        screen = open()
        assertTrue(screen.binding.incomingCallNoNumber.isChecked)
        assertTrue(screen.binding.incomingCallAnonymous.isChecked)
        screen.binding.incomingCallAnonymous.performClick()
        assertFalse(helper.blockAnonymous)
    }

    @Test fun emptyRefusedAndUnchangedInputs() {
        helper.addCallBlockingItem(CallBlockingItem("100", false))
        helper.addCallBlockingItem(CallBlockingItem("200", false))
        val screen = open()
        screen.binding.addButton.performClick()
        answerInputDialog("   ")
        assertEquals(screen.getString(R.string.tInvalidEmptyPhoneNumber), ShadowToast.getTextOfLatestToast())

        screen.binding.addButton.performClick()
        // The leading space is ignored, so this counts as the blocked 100 and is refused.
        answerInputDialog(" 100")
        assertEquals(screen.getString(R.string.tCannotAddNumber), ShadowToast.getTextOfLatestToast())

        // an edit to another blocked number is refused too; an unchanged one just closes
        screen.binding.callBlockingRecycler.row(0).performClick()
        answerInputDialog("200")
        // Three toasts: the blank add, the duplicate add and this edit to 200; the unchanged edit
        // next adds none, so the count stays 3.
        assertEquals(3, ShadowToast.shownToastCount())
        screen.binding.callBlockingRecycler.row(0).performClick()
        answerInputDialog("100")
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals(listOf("100", "200"), numbers())
    }

    @Test fun theAddButtonHidesWhenTheListIsFull() {
        // A limit of one makes the first added number fill the list, and the button then turns
        // INVISIBLE rather than GONE.
        BriaGraph.settings.set(ESetting.CallBlockingMaxItems, 1)
        val screen = open()
        assertEquals(View.VISIBLE, screen.binding.addButton.visibility)
        screen.binding.addButton.performClick()
        answerInputDialog("300")
        assertEquals(View.INVISIBLE, screen.binding.addButton.visibility)
    }

    @Test fun theDialogDraftSurvivesRecreation() {
        val controller = startWithScreen("CALL_BLOCKER_SCREEN")
        (controller.get().newScreenManager.topScreen as CallBlockerScreen).binding.addButton.performClick()
        findEditText(latestDialog().window!!.decorView)!!.setText("12")
        // Recreation rebuilds the activity; the dialog must come back with the typed 12 still in
        // it, and its answer must still be stored.
        controller.recreate()
        idle()
        assertTrue(latestDialog().isShowing)
        assertEquals("12", findEditText(latestDialog().window!!.decorView)!!.text.toString())
        answerInputDialog("123")
        assertEquals(listOf("123"), numbers())
    }

    @Test fun theHelperRefusesBlankAndAlreadyBlockedNumbers() {
        helper.addCallBlockingItem(CallBlockingItem("555", false))
        assertFalse(helper.shouldAddCallBlockingItem(" "))
        // Input is trimmed before the check, so a blank string and a padded copy of 555 are both
        // refused.
        assertFalse(helper.shouldAddCallBlockingItem(" 555 "))
        assertTrue(helper.shouldAddCallBlockingItem("556"))
    }
}
