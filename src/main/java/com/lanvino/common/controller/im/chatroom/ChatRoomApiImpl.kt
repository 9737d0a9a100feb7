/*
 * Runs XMPP multi-user-chat operations against XmppServer and writes the results into the room
 * store. The room list goes into the store's server-room list, and fetched info and member lists
 * are merged into stored entries. Create and join save ChatRoom records whose owners, members and
 * invitees come from the server. Failures that are not returned to the caller are published on
 * onErrorEventObservable instead. Participants are stored as Xmpp buddy keys built from the room's
 * account, using the same key format as BuddyKeyUtils, so rooms and buddies share one kind of key.
 */
package com.lanvino.common.controller.im.chatroom

import android.os.Handler
import android.os.Looper
import com.counterpath.sdk.XmppAccount
import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.contacts.buddy.XmppBuddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.im.roomdb.entities.ChatRoom
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.util.im.Participant
import com.lanvino.common.util.im.ParticipantsSet
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.threeten.bp.Duration

/**
 * The XMPP multi-user-chat service, reached through the accounts' SDK XMPP accounts: room list
 * and info, create, join, invite, remove. What it learns goes into the room store.
 */
class ChatRoomApiImpl(private val accounts: IAccounts, private val repo: ChatRepoImpl) {
    /**
     * Error covers an unknown or unregistered account and a creation the server refuses;
     * ErrorTimeout covers running past createTimeout.
     */
    sealed class CreateRoomResultPublic {
        data class Success(val chatRoom: ChatRoom) : CreateRoomResultPublic()
        object Error : CreateRoomResultPublic()
        object ErrorTimeout : CreateRoomResultPublic()
    }

    data class ErrorEvent(val type: ChatRoomErrorType, val chatKey: Jid)

    /**
     * A PublishSubject, so only subscribers present when an error is published see it; nothing is
     * replayed to later subscribers.
     */
    private val errors = PublishSubject.create<ErrorEvent>()
    val onErrorEventObservable: Observable<ErrorEvent> get() = errors

    /** The accounts whose server offers the chat-room service: the XMPP accounts. */
    val accountsWithService: List<Account> get() = accounts.getAccounts(AccountsFilter.XMPP)

    private val createTimeout = Duration.ofSeconds(10)

    /**
     * readRoomList uses this only as a gate; the account found does not choose what is read.
     */
    private fun registeredAccount(): Account? = accountsWithService.firstOrNull { it.state == ERegistrationState.Registered }

    /** The server's room list, keeping the info already fetched; null with no registered account. */
    private fun readRoomList(): List<LocalRoomInfo>? {
        registeredAccount() ?: return null
        // Rooms already in the store are kept as stored, so a refresh keeps their fetched
        // description and topic. Rooms new to the list start without info.
        val known = repo.serverRoomsRepo.allRooms.associateBy { it.jid }
        return XmppServer.rooms().map { known[Jid(it.jid)] ?: LocalRoomInfo(Jid(it.jid), it.name, creationTime = it.creationTime) }
            .also { repo.serverRoomsRepo.setRooms(it) }
    }

    fun updateRoomList() {
        readRoomList()
    }

    /**
     * Gives null both on timeout and when no account is registered; the read runs on the IO
     * dispatcher.
     */
    suspend fun getFreshRoomListFromServer(timeout: Duration): List<LocalRoomInfo>? =
        withTimeoutOrNull(timeout.toMillis()) { withContext(Dispatchers.IO) { readRoomList() } }

    /** Fetches a listed room's description and topic into the room list. */
    fun getRoomInfo(info: LocalRoomInfo) {
        // A room the server does not know is reported as RoomNotFound, and the list entry is left
        // unchanged.
        val room = XmppServer.room(info.jid.rawValue.orEmpty())
        if (room == null) {
            errors.onNext(ErrorEvent(ChatRoomErrorType.RoomNotFound, info.jid))
            return
        }
        // hasInfo marks the entry as fetched, so later list reads keep this copy.
        repo.serverRoomsRepo.update(info.copy(description = room.description, topic = room.topic, hasInfo = true))
    }

    suspend fun createRoomCoroutine(chatRoom: ChatRoom): CreateRoomResultPublic =
        withTimeoutOrNull(createTimeout.toMillis()) {
            withContext(Dispatchers.IO) {
                val account = accounts.getAccount(chatRoom.accountId)
                // An unknown account id also gives Error, since account?.state is then null and
                // not Registered.
                if (account?.state != ERegistrationState.Registered) return@withContext CreateRoomResultPublic.Error
                val room = XmppServer.createRoom(account.identifier, chatRoom.name, chatRoom.description, chatRoom.topic, chatRoom.publicRoom)
                    ?: return@withContext CreateRoomResultPublic.Error
                // Invitations go out before the record is filled in. The chat key, display name
                // and creator then come from the server's room.
                XmppServer.invite(room.jid, account.identifier, jidsOf(chatRoom.invited))
                chatRoom.chatKey = Jid(room.jid)
                chatRoom.displayName = room.name
                chatRoom.creatorJid = room.owner
                // Success carries whatever saveRoom returns, not necessarily the object passed in.
                CreateRoomResultPublic.Success(repo.saveRoom(withServerPeople(chatRoom, room)))
            }
        } ?: CreateRoomResultPublic.ErrorTimeout

    /**
     * Enters the rooms; the server answers later, after the caller's current work on the main
     * thread (which subscribes to the answers): each room entered is saved, each refused is
     * reported as an error.
     */
    fun joinRooms(infos: Collection<LocalRoomInfo>, sdkXmppAccount: XmppAccount) = Handler(Looper.getMainLooper()).post {
        // Each room is handled on its own, so one refused join does not stop the rest.
        for (info in infos) {
            val jid = info.jid.rawValue.orEmpty()
            val room = XmppServer.join(jid, sdkXmppAccount.jid)
            if (room == null) {
                // A failed join counts as RoomNotFound when the server has no such room, otherwise
                // as NotAllowed.
                val type = if (XmppServer.room(jid) == null) ChatRoomErrorType.RoomNotFound else ChatRoomErrorType.NotAllowed
                errors.onNext(ErrorEvent(type, info.jid))
                continue
            }
            val chatRoom = ChatRoom(0, room.name, Jid(room.jid), room.owner, room.name).apply {
                // The SDK account's jid becomes the room's account, and withServerPeople builds
                // the member keys from it.
                accountId = sdkXmppAccount.jid
                publicRoom = room.isPublic
                description = room.description
                topic = room.topic
                creationTime = room.creationTime
                joinTime = System.currentTimeMillis()
                // A freshly joined room starts with its modification time equal to its join time.
                modTime = joinTime
            }
            repo.saveRoom(withServerPeople(chatRoom, room))
        }
    }

    fun inviteMembers(chatRoom: ChatRoom) {
        // Only participants whose keys parse as Xmpp buddy keys are invited; jidsOf drops the
        // others.
        XmppServer.invite(chatRoom.chatKey.rawValue.orEmpty(), chatRoom.accountId, jidsOf(chatRoom.invited))
    }

    fun reInviteToPrivateRoom(chatRoom: ChatRoom, buddy: XmppBuddy) {
        XmppServer.invite(chatRoom.chatKey.rawValue.orEmpty(), chatRoom.accountId, listOf(buddy.key.jid.rawValue.orEmpty()))
    }

    fun removeMember(chatRoom: ChatRoom, jid: Jid) {
        XmppServer.removeMember(chatRoom.chatKey.rawValue.orEmpty(), chatRoom.accountId, jid.rawValue.orEmpty())
    }

    /** Reads the room's owner, members and invitees from the server into the stored room. */
    fun requestMembersList(chatRoom: ChatRoom) {
        val room = XmppServer.room(chatRoom.chatKey.rawValue.orEmpty())
        if (room == null) {
            errors.onNext(ErrorEvent(ChatRoomErrorType.RoomNotFound, chatRoom.chatKey))
            return
        }
        // Updates the stored copy rather than the one passed in; a room missing from the store is
        // left alone.
        repo.getChatRoom(chatRoom.id)?.let { repo.saveRoom(withServerPeople(it, room)) }
    }

    /**
     * Keys that do not parse as Xmpp buddy keys are dropped silently.
     */
    private fun jidsOf(participants: ParticipantsSet): List<String> =
        participants.mapNotNull { BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(it.key)?.jid?.rawValue }

    /**
     * Replaces owners, members and invitees with the server's lists, as keys of the room's
     * accountId. For example, owner "bob@host" on account "a1" becomes "Xmpp|a1|bob@host", so
     * accountId must be set before this runs.
     */
    private fun withServerPeople(chatRoom: ChatRoom, room: XmppServer.Room): ChatRoom = chatRoom.apply {
        fun keys(jids: Collection<String>) = ParticipantsSet(jids.map { Participant(BuddyKeyUtils.getNewBuddyKey(EAccountType.Xmpp, it, accountId)) })
        owners = keys(listOf(room.owner))
        members = keys(room.members)
        invited = keys(room.invited)
    }
}
