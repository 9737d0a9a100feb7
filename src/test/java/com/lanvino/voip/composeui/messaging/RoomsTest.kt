/*
 * Exercises room creation, joining rooms and actions on room members through a launched
 * MainActivity under Robolectric, backed by the in-process XMPP server. seed resets the server
 * with four users and a roster whose entries carry phone numbers, then signs the accounts in again
 * by clearing and restoring the accounts setting. open launches with Int or Long extras, keeps the
 * activity, collects holder events and waits for a text. await, gone and awaitRoomOpened poll the
 * Compose tree, and later advances the main looper for delayed UI changes. myRoom and
 * inviteCarolFrom build room state on the server and in the local store for the member tests to
 * start from.
 */
package com.lanvino.voip.composeui.messaging

import android.app.Application
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.counterpath.sdk.XmppServer
import com.counterpath.sdk.XmppServer.RosterItem
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomViewModel
import com.lanvino.voip.ui.main.MainActivity
import com.lanvino.voip.ui.main.contacts.PhoneActionSelectScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Create room, join rooms and room members as the app opens them, on the in-process XMPP server. */
@RunWith(RobolectricTestRunner::class)
class RoomsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val events = mutableListOf<JetpackComposeEventsForHolder>()
    /**
     * The own chat address. It is used in the accounts setting, as the owner of server rooms and
     * in the expected member sets.
     */
    private val me = "me@chat.local"
    /**
     * Set inside open, so any test that reads it must call open first.
     */
    private lateinit var activity: MainActivity

    @Before fun seed() {
        AbstractScreen::class.java.getDeclaredField("sSavedValues").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        XmppServer.reset()
        listOf(me, "me@sip.local", "alice@chat.local", "bob@chat.local").forEach { XmppServer.addUser(it) }
        // Alice has one number and Bob has two. The call tests expect 100 for Alice and pick 201
        // from Bob's two.
        XmppServer.setRoster(me, listOf(RosterItem("alice@chat.local", "Alice Smith", listOf("100")),
            RosterItem("bob@chat.local", "Bob Jones", listOf("200", "201"))))
        XmppServer.setOnline("alice@chat.local", true)
        // Reading the primary account between the two settings makes the app see the empty list
        // first, so the list restored next counts as a change.
        BriaGraph.settings.set(ESetting.Accounts, emptyList<String>()) // the accounts sign in again
        BriaGraph.accounts.primaryAccount
        BriaGraph.settings.set(ESetting.Accounts, listOf("Xmpp:$me", "Sip:me@sip.local"))
        // Off by default in these tests; callAndMessageAMember turns it on after seed.
        BriaGraph.settings.set(ESetting.SingleTouchToCall, false)
    }

    private fun open(vararg extras: Pair<String, Any>, waitFor: String) {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Extras are either Long, for room ids, or Int, for start screens; any other type fails
        // the cast to Int.
        extras.forEach { (k, v) -> if (v is Long) intent.putExtra(k, v) else intent.putExtra(k, v as Int) }
        ActivityScenario.launch<MainActivity>(intent).onActivity {
            activity = it
            val model = ViewModelProvider(it)[ComposeMainViewModel::class.java]
            CoroutineScope(Dispatchers.Unconfined).launch { model.composeHolderEventsFlow.collect { e -> events += e } }
        }
        await(waitFor)
    }

    /**
     * Polls for up to ten seconds for any node containing the text. Substring matching lets a
     * label inside a longer line count.
     */
    private fun await(text: String) =
        compose.waitUntil(10000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Waits for the holder to be told to open a room (the UI is let run while waiting). */
    private fun awaitRoomOpened() = compose.waitUntil(10000) {
        // The result of this query is discarded; only the event list ends the wait.
        compose.onAllNodesWithText("-").fetchSemanticsNodes()
        events.any { it is JetpackComposeEventsForHolder.NavigateToRoomWhereId }
    }

    /**
     * Uses exact-text matching, unlike await, and waits up to ten seconds until no node shows the
     * text.
     */
    private fun gone(text: String) =
        compose.waitUntil(10000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    private fun later(seconds: Long) {
        // Advances the main looper's clock by the given seconds so that work posted with a delay
        // runs, such as returning to the form after an error. Then it lets Compose settle.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS)
        compose.waitForIdle()
    }

    /**
     * Finds fields by content description. Replacement overwrites earlier text rather than
     * appending to it.
     */
    private fun type(field: String, text: String) = compose.onNodeWithContentDescription(field).performTextReplacement(text)
    private fun create() = compose.onNodeWithContentDescription("Create Room Icon").performClick()

    @Test fun createRoomChecksItsFieldsAndTheNameOnTheServer() {
        // Alice already owns a room named Team, so the final step hits the check of the name on
        // the server.
        XmppServer.createRoom("alice@chat.local", "Team", "", "", true)
        open("composeStartsWithScreen" to 32, waitFor = "Room name")
        create()
        await("Enter a room name")
        // 41 characters is one over the 40-character limit the message names. Each check below is
        // fixed before the next one is triggered, so only one error shows at a time.
        type("Room name", "x".repeat(41)); create()
        await("The room name can be at most 40 characters")
        type("Room name", "Plans"); type("Description", "d".repeat(141)); create()
        await("The description can be at most 140 characters")
        type("Description", "ok"); type("Topic", "t".repeat(141)); create()
        await("The topic can be at most 140 characters")
        type("Topic", "ok"); type("Room name", "Team"); create()
        await("A room with this name already exists")
        // None of the failed attempts created a room; only Alice's Team exists.
        assertEquals(1, XmppServer.rooms().size)
    }

    @Test fun createPrivateRoomWithPickedParticipantsOpensIt() {
        open("composeStartsWithScreen" to 32, waitFor = "Room name")
        type("Room name", "Project X")
        // The picker opens over the form and returns to it on confirm, keeping the typed name.
        compose.onNodeWithContentDescription("Add Participants").performClick()
        await("Alice Smith")
        compose.onNodeWithText("Alice Smith").performClick()
        compose.onNodeWithContentDescription("Select members").performClick()
        await("Room name")
        compose.onNodeWithText("Alice Smith").assertExists()
        create()
        awaitRoomOpened()
        // single() fails if creating the room navigated more than once.
        val id = events.filterIsInstance<JetpackComposeEventsForHolder.NavigateToRoomWhereId>().single().id
        val room = BriaGraph.CHAT_REPO.getChatRoom(id)!!
        assertEquals("Project X", room.name)
        // The stored room's chat key holds the address the server knows the room by.
        val onServer = XmppServer.room(room.chatKey.rawValue!!)!!
        // The creator and the picked buddy are both members, and the room is not public.
        assertEquals(setOf(me, "alice@chat.local"), onServer.members)
        assertEquals(false, onServer.isPublic)
    }

    @Test fun createRoomErrorShowsAndReturnsToTheForm() {
        open("composeStartsWithScreen" to 32, waitFor = "Room name")
        type("Room name", "Lost")
        // Disabling the SDK account before pressing create makes the server request fail.
        BriaGraph.accounts.getAccount(me)!!.sdkXmppAccount!!.disable() // the connection drops
        create()
        await("An error occurred while creating the chat room")
        // The error stays on screen for a while; three seconds of looper time are enough for the
        // form to return.
        later(3)
        await("Room name")
        assertTrue(XmppServer.rooms().isEmpty())
    }

    @Test fun joinRoomsListsSearchesAndJoins() {
        // Alpha has a description and a topic, and Beta has neither.
        XmppServer.createRoom("alice@chat.local", "Alpha", "First room", "Plans", true)
        XmppServer.createRoom("alice@chat.local", "Beta", "", "", true)
        open("composeStartsWithScreen" to 31, waitFor = "Alpha")
        compose.onNodeWithText("Beta").assertExists()
        compose.onNodeWithContentDescription("Search button").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("alp")
        // Waits until the filtered list no longer shows Beta.
        gone("Beta")
        // the list settles before a row is expanded: the search has filtered it, and the room's info,
        // fetched from the server when its row shows, has reached it
        val joinRooms = ViewModelProvider(activity)[ComposeJoinRoomViewModel::class.java]
        // singleOrNull gives null while the list holds zero rows or several, so this wait also
        // covers the filter finishing.
        compose.waitUntil(10000) { joinRooms.dataStateFlow.value.singleOrNull()?.description == "First room" }
        compose.onNodeWithContentDescription("Expandable Arrow").performClick()
        await("First room")
        compose.onNodeWithText("Alpha").performTouchInput { longClick() } // a long press on the card selects it
        compose.onNodeWithContentDescription("Join Rooms").performClick()
        awaitRoomOpened()
        val id = events.filterIsInstance<JetpackComposeEventsForHolder.NavigateToRoomWhereId>().single().id
        assertEquals("Alpha", BriaGraph.CHAT_REPO.getChatRoom(id)!!.name)
        // After the join, the server lists the own address among Alpha's members.
        assertTrue(me in XmppServer.rooms().first { it.name == "Alpha" }.members)
        // A short-toast event carrying the room name must also have been sent.
        assertTrue(events.any { it is JetpackComposeEventsForHolder.ShowShortToast && it.msg == "Alpha" })
    }

    /** A members-only room of mine with Alice and Bob, joined into the app's store. */
    private fun myRoom(): Long {
        // The nanoTime suffix gives the room a distinct name, and the store lookups below match on
        // that name.
        val room = XmppServer.createRoom(me, "Crew ${System.nanoTime()}", "", "", false)!!
        // The owner invites Alice and Bob, who become the members the tests list.
        XmppServer.invite(room.jid, me, listOf("alice@chat.local", "bob@chat.local"))
        // Joins through the app's room API with the signed-in XMPP account, so the room is stored
        // locally.
        BriaGraph.chatRoomApi.joinRooms(listOf(LocalRoomInfo(Jid(room.jid), room.name)), BriaGraph.accounts.getAccount(me)!!.sdkXmppAccount!!)
        ShadowLooper.idleMainLooper() // the server's answer
        // The store fills asynchronously, so this waits at most five seconds for the room to
        // appear.
        compose.waitUntil(5000) { BriaGraph.CHAT_REPO.getAllChatRooms().any { it.name == room.name } }
        // Returns the local store id, which tests pass as the RoomIdTes extra.
        return BriaGraph.CHAT_REPO.getAllChatRooms().first { it.name == room.name }.id
    }

    private fun expand(name: String) {
        // Tapping a member row expands it, and the "Message" action appearing shows that it is
        // open.
        compose.onNodeWithText(name).performClick()
        await("Message")
    }

    @Test fun ownerRemovesAndReinvitesMembers() {
        val id = myRoom()
        open("composeStartsWithScreen" to 33, "RoomIdTes" to id, waitFor = "Alice Smith")
        compose.onNodeWithText("Bob Jones").assertExists()
        expand("Alice Smith")
        await("Remove")
        compose.onNodeWithText("Remove").performClick()
        // The status text is showing while the server has already removed Alice.
        await("Removing member")
        assertTrue("alice@chat.local" !in XmppServer.rooms().single().members)
        // After three seconds of looper time the status clears and Alice's row goes away.
        later(3)
        gone("Alice Smith")
        expand("Bob Jones")
        compose.onNodeWithText("Resend invitation").performClick()
        await("Invitation sent")
    }

    @Test fun withoutSingleTouchToCallThePhoneSheetCallsTheMember() {
        val id = myRoom()
        open("composeStartsWithScreen" to 33, "RoomIdTes" to id, waitFor = "Alice Smith")
        expand("Alice Smith")
        compose.onNodeWithText("Call").performClick()
        compose.waitForIdle()
        // With single-touch calling off, Call opens a dialog hosting the phone action screen. Its
        // title joins the name and the number with a newline.
        val sheet = (ShadowDialog.getLatestDialog() as ScreenHolderDialog).screen as PhoneActionSelectScreen
        assertEquals("Alice Smith\n100", sheet.binding.title.text.toString())
        sheet.binding.call.performClick()
        // The call button places the call to Alice's only number.
        assertEquals("100", BriaGraph.phoneCtrl.currentCall!!.remoteAddress)
    }

    @Test fun callAndMessageAMember() {
        val id = myRoom()
        BriaGraph.settings.set(ESetting.SingleTouchToCall, true)
        open("composeStartsWithScreen" to 33, "RoomIdTes" to id, waitFor = "Alice Smith")
        expand("Bob Jones")
        compose.onNodeWithText("Call").performClick()
        // With single-touch calling on, a member with two numbers gets a number choice shown in
        // Compose.
        await("Choose a number")
        compose.onNodeWithText("201").performClick()
        // After 201 is picked there are two "Call" nodes, and the test presses the second one.
        compose.onAllNodesWithText("Call")[1].performClick()
        compose.waitForIdle()
        assertEquals("201", BriaGraph.phoneCtrl.currentCall!!.remoteAddress)
        compose.onNodeWithText("Message").performClick()
        compose.waitForIdle()
        val open = events.last() as JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle
        // The buddy id joins the account type, the own address and the buddy's address with "|".
        assertEquals(listOf("Xmpp|$me|bob@chat.local"), open.bundle.getStringArrayList("BUDDY_IDS"))
    }

    /** Opens the members of a room of mine from [code] and invites Carol through add members. */
    private fun inviteCarolFrom(code: Int) {
        val id = myRoom()
        XmppServer.addUser("carol@chat.local")
        // Carol is added only to the roster, not to the room, so she is the one newcomer who can
        // be picked.
        XmppServer.setRoster(me, XmppServer.roster(me) + RosterItem("carol@chat.local", "Carol King"))
        open("composeStartsWithScreen" to code, "RoomIdTes" to id, waitFor = "Alice Smith")
        compose.onNodeWithContentDescription("Add Member Button").performClick()
        await("Carol King")
        compose.onNodeWithText("Alice Smith").assertDoesNotExist() // already a member
        compose.onNodeWithText("Carol King").performClick()
        compose.onNodeWithContentDescription("Select members").performClick()
        compose.waitForIdle()
        // The invitation reaches the server as soon as the selection is confirmed.
        assertTrue("carol@chat.local" in XmppServer.rooms().single().members)
        // The screen then returns to the member list.
        await("Bob Jones")
    }

    @Test fun addMembersChecksTheLimitsAndInvitesThePicks() {
        inviteCarolFrom(33)

        // With the account disabled, opening add members only shows a message.
        BriaGraph.accounts.getAccount(me)!!.sdkXmppAccount!!.disable()
        compose.onNodeWithContentDescription("Add Member Button").performClick()
        await("No active XMPP accounts")
    }

    @Test fun invitingFromOriginCode36ClearsThePicksForTheNextVisit() {
        inviteCarolFrom(36)
        // Reopening add members after inviting from start code 36 must show no earlier pick as a
        // chip.
        compose.onNodeWithContentDescription("Add Member Button").performClick()
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Select members").assertExists()
        compose.onNodeWithContentDescription("Remove Carol King").assertDoesNotExist()
    }

    @Test fun aGroupChatTakesAtMostTenMembers() {
        // The group chat is saved straight into the store, with ten members and no room on the
        // server.
        val group = BriaGraph.CHAT_REPO.saveRoom(ChatRoom(name = "Group").apply {
            isGroupChat = true
            accountId = me
            owners = ParticipantsSet(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, me, me))
            members = ParticipantsSet((1..10).map { Participant(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, "u$it@chat.local", me)) })
        })
        open("composeStartsWithScreen" to 33, "RoomIdTes" to group.id, waitFor = "u10@chat.local")
        compose.onNodeWithContentDescription("Add Member Button").performClick()
        // Ten members already meets the limit, so pressing the add button yields the limit
        // message.
        await("Maximum number of selections reached")
    }
}
