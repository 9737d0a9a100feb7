/*
 * Turns each conversation into a private-room flag and forwards it; despite the nullable type,
 * only true or false is ever emitted.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom

import kotlinx.coroutines.flow.FlowCollector

class ConvPresenterPrivateRoomCollector(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<Conversation?> {
    override suspend fun emit(value: Conversation?) {
        // True only for a chat room with a positive creation time, the ChatRoom kind and
        // publicRoom unset; for example, creationTime 0 gives false.
        collector.emit(
            when (value) {
                is Conversation.ChatRoom -> value.entity.let { chatRoom ->
                    chatRoom.creationTime > 0L
                            && chatRoom.kind == ChatRoom.Kind.ChatRoom
                            && !chatRoom.publicRoom
                }

                is Conversation.OneOnOne -> false

                else -> false
            }
        )
    }
}
