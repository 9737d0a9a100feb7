package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.util.im.ParticipantsSet
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The app's store of chat rooms: the rooms the user is in, by id, and the server's room list.
 * Rooms are saved as copies, so a saved room changes only through [saveRoom].
 */
class ChatRepoImpl {
    /** The rooms the server lists. */
    class ServerRoomsRepo {
        private val rooms = BehaviorSubject.createDefault(emptyList<LocalRoomInfo>())
        val allRooms: List<LocalRoomInfo> get() = rooms.value!!
        val roomsObservable: Observable<List<LocalRoomInfo>> get() = rooms

        fun setRooms(list: List<LocalRoomInfo>) = rooms.onNext(list)

        fun update(info: LocalRoomInfo) = rooms.onNext(allRooms.map { if (it.jid == info.jid) info else it })
    }

    val serverRoomsRepo = ServerRoomsRepo()

    /** The stored rooms; a new snapshot at each save, so that a changed room (equal by its data-class fields) is still told. */
    private class Rooms(val byId: Map<Long, ChatRoom>)

    private val rooms = MutableStateFlow(Rooms(emptyMap()))
    private var nextId = 1L
    private val roomAdded = PublishSubject.create<Collection<ChatRoom>>()

    /** Emits the rooms each save added. */
    val onRoomAddedObservable: Observable<Collection<ChatRoom>> get() = roomAdded

    fun getAllChatRooms(): List<ChatRoom> = rooms.value.byId.values.map { it.copyRoom() }

    fun getChatRoom(id: Long): ChatRoom? = rooms.value.byId[id]?.copyRoom()

    fun getChatRoomFlow(id: Long): Flow<ChatRoom?> = rooms.map { it.byId[id]?.copyRoom() }

    fun getChatRoomByJid(jid: Jid): ChatRoom? = rooms.value.byId.values.firstOrNull { it.chatKey == jid }?.copyRoom()

    fun cachedRoomsContainJid(jid: Jid): Boolean = rooms.value.byId.values.any { it.chatKey == jid }

    /** Saves a room (a new one, id 0, gets the next id) and returns it as saved. */
    @Synchronized
    fun saveRoom(room: ChatRoom): ChatRoom {
        val isNew = room.id == 0L
        val saved = room.copyRoom().apply { if (isNew) id = nextId++ }
        rooms.value = Rooms(rooms.value.byId + (saved.id to saved))
        if (isNew) roomAdded.onNext(listOf(saved.copyRoom()))
        return saved.copyRoom()
    }

    private fun ChatRoom.copyRoom(): ChatRoom = copy().also {
        it.creationTime = creationTime; it.joinTime = joinTime; it.modTime = modTime
        it.owners = ParticipantsSet(owners.list)
        it.invited = ParticipantsSet(invited.list)
        it.members = ParticipantsSet(members.list)
        it.accountId = accountId; it.publicRoom = publicRoom; it.description = description; it.topic = topic
        it.isGroupChat = isGroupChat; it.type = type
    }
}
