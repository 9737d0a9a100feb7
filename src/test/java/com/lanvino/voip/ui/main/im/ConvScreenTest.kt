/*
 * Tests the conversation screen as the compose main view model opens it. Each test launches
 * MainActivity from the package's launch intent, sends a navigation event to the view model's
 * holder and reads the ConvScreen left on top. Rooms are saved to the chat repository before
 * launch, and their flags decide the kind text, id text and icons the screen shows. The compose
 * rule is empty because the scenario launches the activity; it is used only to wait for idle. The
 * last test feeds is-composing signals for this and another conversation.
 */
package com.lanvino.voip.ui.main.im

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.ui.main.MainActivity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConvScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun launch(): ActivityScenario<MainActivity> {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // Throws if the package has no launch activity.
        return ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    /** Sends [event] to the holder, as a compose screen does, and returns the screen it opened. */
    private fun ActivityScenario<MainActivity>.holderEvent(event: JetpackComposeEventsForHolder): ConvScreen {
        // Waiting before the event lets the activity finish composing; waiting after lets the
        // screen it opens become the top one.
        compose.waitForIdle()
        // The view model comes from the activity's own store, so it is the instance the compose
        // screens share.
        onActivity { ViewModelProvider(it)[ComposeMainViewModel::class.java].sendNewEventToHolder(event) }
        compose.waitForIdle()
        var screen: ConvScreen? = null
        // The top screen leaves onActivity through a local; a top screen of another type throws
        // the cast.
        onActivity { screen = it.newScreenManager.topScreen as ConvScreen }
        return screen!!
    }

    /**
     * Applies the test's changes to a room named r, saves it and returns the saved room, whose id
     * the events use.
     */
    private fun room(configure: ChatRoom.() -> Unit) = BriaGraph.imData.chatRepo.saveRoom(ChatRoom(name = "r").apply(configure))

    private val ConvScreen.kind get() = binding.convKind.text.toString()

    @Test fun roomOpenedFromTheHolderShowsItsKindAndIdAndIsMarkedRead() {
        val privateRoom = room { creationTime = 5; publicRoom = false }
        launch().use { scenario ->
            val screen = scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToRoomWhereId(privateRoom.id))
            assertEquals("Private chat room", screen.kind)
            // The id line reads room: followed by the room id.
            assertEquals("room:${privateRoom.id}", screen.binding.convId.text.toString())
            assertEquals(View.VISIBLE, screen.binding.convPrivateRoomIcon.visibility)
            // Opening the room is expected to record a last-read mark for it.
            assertNotNull(BriaGraph.conversationReads.lastRead(ConversationId.ofRoom(privateRoom.id)))
        }
    }

    @Test fun eachKindOfConversation() {
        val group = room { isGroupChat = true; type = ChatType.PCR_GROUPCHAT.typeId; creationTime = 5 }
        val openRoom = room { creationTime = 5; publicRoom = true }
        // Without a creation time this room still shows as Chat room although publicRoom is false.
        val notCreated = room { publicRoom = false }
        launch().use { scenario ->
            assertEquals("Group chat", scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToRoomWhereId(group.id)).kind)
            val screen = scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToRoomWhereId(openRoom.id))
            assertEquals("Chat room", screen.kind)
            assertEquals(View.GONE, screen.binding.convPrivateRoomIcon.visibility)
            assertEquals("Chat room", scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToRoomWhereId(notCreated.id)).kind)
            // a room that is not in the store: no conversation
            val none = scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToRoomWhereId(9999))
            // With no room the kind text is empty and the search icon is gone.
            assertEquals("", none.kind)
            assertEquals(View.GONE, none.binding.convSearchIcon.visibility)
        }
    }

    @Test fun isComposingShowsForThisConversationOnlyAndAnotherConversationClearsIt() {
        // A one-to-one conversation is opened from a bundle carrying the buddy ids and the chat
        // type id.
        val bundle = Bundle().apply {
            putStringArrayList("BUDDY_IDS", arrayListOf("alice@example.com"))
            putInt("CONVERSATION_TYPE", ChatType.XMPP.typeId)
        }
        launch().use { scenario ->
            val screen = scenario.holderEvent(JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle(bundle))
            assertEquals("1:1 chat", screen.kind)
            // isGroupChat is a flow; first() blocks until it emits.
            assertEquals(false, runBlocking { screen.presenter.isGroupChat.first() })
            val id = ConversationId.ofBuddy(ChatType.XMPP.typeId, "alice@example.com")
            assertEquals(View.INVISIBLE, screen.binding.convComposing.visibility)
            BriaGraph.isComposingSource.onIsComposing(id, true)
            compose.waitForIdle()
            assertEquals(View.VISIBLE, screen.binding.convComposing.visibility)
            // A signal for a different conversation hides the indicator, though this buddy's
            // signal was never turned off.
            BriaGraph.isComposingSource.onIsComposing(ConversationId.ofRoom(1), true)
            compose.waitForIdle()
            assertEquals(View.INVISIBLE, screen.binding.convComposing.visibility)
        }
    }
}
