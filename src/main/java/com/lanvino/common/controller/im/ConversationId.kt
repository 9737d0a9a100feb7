package com.lanvino.common.controller.im

/** Names one conversation: a chat room by its id, or a 1:1 chat by its chat type and buddy key. */
data class ConversationId(val value: String) {
    companion object {
        fun ofRoom(roomId: Long) = ConversationId("room:$roomId")

        fun ofBuddy(chatType: Int, buddyKey: String) = ConversationId("$chatType:$buddyKey")
    }
}
