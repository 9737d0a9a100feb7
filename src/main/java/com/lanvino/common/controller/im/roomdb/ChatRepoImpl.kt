package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom

/**
 * The app's store of chat rooms, by id. Rooms are saved as copies, so a saved room changes only
 * through [saveRoom].
 */
class ChatRepoImpl {
    private val rooms = LinkedHashMap<Long, ChatRoom>()
    private var nextId = 1L

    @Synchronized
    fun getChatRoom(id: Long): ChatRoom? = rooms[id]?.copyRoom()

    /** Saves a room (a new one, id 0, gets the next id) and returns it as saved. */
    @Synchronized
    fun saveRoom(room: ChatRoom): ChatRoom {
        val saved = room.copyRoom().apply { if (id == 0L) id = nextId++ }
        rooms[saved.id] = saved
        return saved.copyRoom()
    }

    private fun ChatRoom.copyRoom(): ChatRoom = copy().also {
        it.creationTime = creationTime; it.publicRoom = publicRoom; it.isGroupChat = isGroupChat; it.type = type
    }
}
