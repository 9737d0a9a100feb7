package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom

import kotlinx.coroutines.flow.FlowCollector

class ConvPresenterChatRoomKindCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Conversation?> {

    override suspend fun emit(value: Conversation?) {
        // Non-chat-room conversations yield a null kind, which is neither allowed kind, so they emit
        // false. A null conversation also emits false.
        value?.let { conversation ->
            val kind = (conversation as? Conversation.ChatRoom)?.entity?.kind
            collector.emit(kind in setOf(ChatRoom.Kind.ChatRoom, ChatRoom.Kind.GroupChat))
        } ?: collector.emit(false)
    }
}
