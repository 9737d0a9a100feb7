package com.lanvino.common.controller.im

/** A conversation: a 1:1 chat with a buddy, or a chat room's (or group chat's) conversation. */
sealed class Conversation {
    abstract val id: ConversationId

    class OneOnOne(val buddyKey: String, val chatType: Int) : Conversation() {
        override val id = ConversationId.ofBuddy(chatType, buddyKey)
    }

    class ChatRoom(val entity: com.lanvino.common.controller.im.roomdb.entities.ChatRoom) : Conversation() {
        override val id = ConversationId.ofRoom(entity.id)
    }
}
