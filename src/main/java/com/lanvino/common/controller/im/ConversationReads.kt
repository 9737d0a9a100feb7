package com.lanvino.common.controller.im

/** When each conversation was last read: the read requests the conversation screen sends. */
class ConversationReads {
    private val lastRead = HashMap<ConversationId, Long>()

    @Synchronized
    fun markRead(id: ConversationId) {
        lastRead[id] = System.currentTimeMillis()
    }

    @Synchronized
    fun lastRead(id: ConversationId): Long? = lastRead[id]
}
