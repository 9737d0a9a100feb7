package com.lanvino.voip.ui.main.im

import android.os.Bundle
import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationId
import com.lanvino.common.controller.im.roomdb.entities.ChatType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map

/**
 * The conversation that the screen's bundle names: a room or group chat by its id (CHAT_ROOM), or
 * a 1:1 chat of CONVERSATION_TYPE with the buddy in BUDDY_IDS. Its flags and the is-composing
 * state come through the ConvPresenter collectors.
 */
class ConvPresenter : AbstractPresenter() {
    private val conversation = MutableStateFlow<Conversation?>(null)

    val conversationId: ConversationId?
        get() = conversation.value?.id

    val conversationIdFlow: Flow<ConversationId?> =
        flow { conversation.collect(ConvPresenterConversationIdCollector(this)) }.distinctUntilChanged()
    val isChatRoomKind: Flow<Boolean> = flow { conversation.collect(ConvPresenterChatRoomKindCollector(this)) }
    val isGroupChat: Flow<Boolean> = flow { conversation.collect(ConvPresenterGroupChatCollector(this)) }
    val isPrivateRoom: Flow<Boolean?> = flow { conversation.collect(ConvPresenterPrivateRoomCollector(this)) }
    val isComposing: Flow<Boolean> =
        flow { BriaGraph.isComposingSource.events.collect(ConvPresenterIsComposingCollector(this, this@ConvPresenter)) }

    /** A read request goes out while there is a conversation to read. */
    val requestRead: Flow<Boolean> = conversation.map { it != null }

    fun handleBundle(bundle: Bundle?) {
        val buddyId = bundle?.getStringArrayList(BUDDY_IDS)?.firstOrNull()
        conversation.value = when {
            bundle?.containsKey(CHAT_ROOM) == true ->
                BriaGraph.imData.chatRepo.getChatRoom(bundle.getLong(CHAT_ROOM))?.let { Conversation.ChatRoom(it) }
            buddyId != null -> Conversation.OneOnOne(buddyId, bundle.getInt(CONVERSATION_TYPE, ChatType.XMPP.typeId))
            else -> null
        }
    }

    fun onReadRequest(requestRead: Boolean?) {
        if (requestRead == true) conversationId?.let { BriaGraph.conversationReads.markRead(it) }
    }

    companion object {
        const val CHAT_ROOM = "CHAT_ROOM"
        const val BUDDY_IDS = "BUDDY_IDS"
        const val CONVERSATION_TYPE = "CONVERSATION_TYPE"
    }
}
