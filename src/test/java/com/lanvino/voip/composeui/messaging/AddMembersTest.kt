/*
 * Drives the member-picking screen through a real MainActivity under Robolectric, with the
 * accounts and their rosters served by the in-process XMPP server. Each test starts in seed, which
 * clears the saved screen values and seeds the server and the account settings. Then open launches
 * the activity with start-screen extras, subscribes to the main view model's holder events and
 * waits for a roster name to render. The assertions read the composed nodes, the latest toast, or
 * the navigation events gathered in events, whose buddies names reduces to display names.
 */
package com.lanvino.voip.composeui.messaging

import android.app.Application
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasSetTextAction
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.counterpath.sdk.XmppServer
import com.counterpath.sdk.XmppServer.RosterItem
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.ui.main.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The add-members (pick users) route as the app opens it, on the in-process XMPP server's roster. */
@RunWith(RobolectricTestRunner::class)
class AddMembersTest {
    /**
     * An empty rule hosts no content of its own, so it only finds and drives the Compose tree of
     * the activity that open launches.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * Holder events gathered from the view model's flow. Several tests call single() on this list,
     * so any extra event would fail them.
     */
    private val events = mutableListOf<JetpackComposeEventsForHolder>()

    @Before fun seed() {
        // Clears a static map of saved screen values by reflection, so state saved during an
        // earlier test in the same process cannot reach this test's screens.
        AbstractScreen::class.java.getDeclaredField("sSavedValues").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        // The own address is in the roster on purpose, because chatWithPicks checks that it is not
        // offered.
        seedServer(listOf(RosterItem("alice@chat.local", "Alice Smith"), RosterItem("bob@chat.local", "Bob Jones"),
            RosterItem("me@chat.local", "Me Myself")))
    }

    private fun seedServer(roster: List<RosterItem>) {
        // Reset comes first so users, rosters and presence left by an earlier test are gone before
        // reseeding. noBuddiesSaysSo calls this again after seed, with an empty roster.
        XmppServer.reset()
        listOf("me@chat.local", "me@sip.local").forEach { XmppServer.addUser(it) }
        XmppServer.setRoster("me@chat.local", roster)
        // Carol comes from the SIP account's roster, so the picker must list buddies from both
        // accounts.
        XmppServer.setRoster("me@sip.local", listOf(RosterItem("carol@sip.local", "Carol Sip")))
        // Only Alice is online, which the Online filter check relies on.
        XmppServer.setOnline("alice@chat.local", true)
        // Setting the accounts last means both accounts sign in against the roster just seeded.
        // Each entry is a type and an address joined by a colon.
        BriaGraph.settings.set(ESetting.Accounts, listOf("Xmpp:me@chat.local", "Sip:me@sip.local"))
    }

    private fun open(vararg extras: Pair<String, Any>, waitFor: String = "Alice Smith") {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Extras can only be Int or Boolean here; any other value type fails the cast to Boolean.
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as Boolean) }
        ActivityScenario.launch<MainActivity>(intent).onActivity {
            val model = ViewModelProvider(it)[ComposeMainViewModel::class.java]
            // The unconfined dispatcher starts collecting at once inside onActivity, so events
            // emitted right after launch are not missed.
            CoroutineScope(Dispatchers.Unconfined).launch { model.composeHolderEventsFlow.collect { e -> events += e } }
        }
        // Waits up to five seconds for the waitFor text, which by default is a roster name, so the
        // roster has loaded before the test acts.
        compose.waitUntil(5000) { compose.onAllNodesWithText(waitFor).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun confirm() = compose.onNodeWithContentDescription("Select members").performClick()
    /**
     * Keeps the text after the first space of each buddy's toString, which the assertions compare
     * with roster display names.
     */
    private fun names(buddies: List<*>) = buddies.map { it.toString().substringAfter(' ') }

    @Test fun chatWithPicksOpensTheConversationWithTheSelection() {
        open("composeStartsWithScreen" to 34)
        compose.onNodeWithText("Bob Jones").assertExists()
        compose.onNodeWithText("Carol Sip").assertExists()
        compose.onNodeWithText("Me Myself").assertDoesNotExist() // the own account is not offered
        compose.onNodeWithText("Alice Smith").performClick()
        compose.onNodeWithText("Bob Jones").performClick()
        compose.onNodeWithContentDescription("Remove Bob Jones").performClick() // the chip unselects
        confirm()
        compose.waitForIdle()
        // single() fails if confirming produced no event or more than one, so removing the chip
        // must not send an event of its own.
        val event = events.single() as JetpackComposeEventsForHolder.NavigateToConversationWithBuddy
        assertEquals(listOf("Alice Smith"), names(event.buddies))
    }

    @Test fun aBuddyThatCannotGroupChatOpensItsConversationAtOnce() {
        open("composeStartsWithScreen" to 34)
        // A single tap with no confirm is enough here: the event below comes from the click alone.
        compose.onNodeWithText("Carol Sip").performClick()
        compose.waitForIdle()
        val event = events.single() as JetpackComposeEventsForHolder.NavigateToConversationWithBuddy
        assertEquals(listOf("Carol Sip"), names(event.buddies))
    }

    @Test fun forwardKeepsToTheLimitAndForwardsTheSelection() {
        // The limit extra of 1 means the second pick must be refused with a toast. The boolean
        // extra comes back as isItSingleMessage in the event.
        open("composeStartsWithScreen" to 35, "maximumNumberOfBuddiesThatMessageCanBeShared" to 1,
            "sharingOneOrMultipleMessages" to true)
        compose.onNodeWithText("Alice Smith").performClick()
        compose.onNodeWithText("Bob Jones").performClick()
        compose.waitForIdle()
        assertEquals("Maximum number of selections reached", ShadowToast.getTextOfLatestToast())
        confirm()
        compose.waitForIdle()
        // Reads only the last event, so events collected earlier in the test do not affect the
        // check.
        val event = events.last() as JetpackComposeEventsForHolder.ForwardMessageTo
        assertEquals(listOf("Alice Smith"), names(event.buddies))
        assertEquals(true, event.isItSingleMessage)
    }

    @Test fun emptySelectionSearchAndOnlineFilter() {
        open("composeStartsWithScreen" to 34)
        // Confirming with nothing picked only shows a toast.
        confirm()
        assertEquals("Please select a contact", ShadowToast.getTextOfLatestToast())

        // Matching ignores case: the upper-case "SMI" still finds Alice Smith, while Bob Jones
        // drops out.
        compose.onNode(hasSetTextAction()).performTextInput("SMI")
        compose.onNodeWithText("Bob Jones").assertDoesNotExist()
        compose.onNodeWithText("Alice Smith", substring = true).assertExists()
        // Text input appends, so the query becomes "SMIx", which matches no buddy.
        compose.onNode(hasSetTextAction()).performTextInput("x")
        compose.onNodeWithText("No matches found").assertExists()
        compose.onNodeWithContentDescription("Close Icon").performClick()

        // Tapping the "All" label and then "Online" restricts the list to buddies who are online.
        compose.onNodeWithText("All").performClick()
        compose.onNodeWithText("Online").performClick()
        compose.onNodeWithText("Alice Smith").assertExists()
        compose.onNodeWithText("Bob Jones").assertDoesNotExist()
        compose.onNodeWithText("Carol Sip").assertDoesNotExist()
        // A presence change on the server reaches the open list without reopening it, so the
        // filtered list empties and the empty-state text appears.
        XmppServer.setOnline("alice@chat.local", false)
        compose.waitUntil(5000) { compose.onAllNodesWithText("No matches found").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun noBuddiesSaysSo() {
        // Reseeds with an empty chat roster and then empties the SIP roster, so neither account
        // has any buddy.
        seedServer(emptyList())
        XmppServer.setRoster("me@sip.local", emptyList())
        // There is nothing to assert beyond the wait: open fails by timeout if the empty-state
        // text never shows.
        open("composeStartsWithScreen" to 34, waitFor = "You have no buddies yet")
    }

    @Test fun anXmppAccountAddedWhileTheAppRunsShowsItsBuddies() {
        // Starts with only the SIP account, and reading the primary account makes the app take
        // that list first.
        BriaGraph.settings.set(ESetting.Accounts, listOf("Sip:me@sip.local"))
        BriaGraph.accounts.primaryAccount
        // Subscribes a test observer before the XMPP account exists, so its values record every
        // buddy list emitted afterwards.
        val buddies = BriaGraph.xmppBuddies.buddiesFlowable.test()
        BriaGraph.settings.set(ESetting.Accounts, listOf("Xmpp:me@chat.local", "Sip:me@sip.local"))
        BriaGraph.accounts.primaryAccount // the app reads its accounts, which sign in
        // Sorting makes the check independent of roster order. At this level the own address is
        // included, unlike in the picker.
        assertEquals(listOf("alice@chat.local", "bob@chat.local", "me@chat.local"),
            buddies.values().last().map { it.key.jid.toString() }.sorted())
    }
}
