package com.counterpath.sdk

// STAND-IN for the VoIP SDK's XMPP account and the XMPP server behind it, which cannot be had
// here. It is an in-process server: it keeps its users, each user's roster with presence, and
// each account's registration for real; the app's Account and XmppBuddies read them through it.
// Its multi-user-chat service keeps rooms (public or members-only, owner, members, invited) and
// answers the room list, room info, create, join, invite and remove.
// A test or the start example seeds the users and rosters, as a real server would hold them.

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/** The in-process XMPP server: users, rosters and presence. */
object XmppServer {
    /** One roster entry: a contact of the roster's owner. */
    data class RosterItem(val jid: String, val name: String, val phones: List<String> = emptyList())

    private val users = mutableSetOf<String>()
    private val rosters = mutableMapOf<String, List<RosterItem>>()
    private val online = mutableSetOf<String>()
    private val changes = BehaviorSubject.createDefault(Unit)

    /** Emits whenever a roster or a presence changes. */
    val changed: Observable<Unit> get() = changes

    @Synchronized fun addUser(jid: String) { users += jid; changes.onNext(Unit) }

    @Synchronized fun hasUser(jid: String) = jid in users

    @Synchronized fun setRoster(owner: String, items: List<RosterItem>) { rosters[owner] = items; changes.onNext(Unit) }

    @Synchronized fun roster(owner: String): List<RosterItem> = rosters[owner].orEmpty()

    @Synchronized fun setOnline(jid: String, isOnline: Boolean) {
        if (isOnline) online += jid else online -= jid
        changes.onNext(Unit)
    }

    @Synchronized fun isOnline(jid: String) = jid in online

    /** Forgets everything (a fresh server). */
    @Synchronized fun reset() { users.clear(); rosters.clear(); online.clear(); rooms.clear(); changes.onNext(Unit) }

    /** A multi-user-chat room. */
    class Room(
        val jid: String, val name: String, val description: String, val topic: String,
        val isPublic: Boolean, val owner: String, val creationTime: Long,
    ) {
        val members = linkedSetOf<String>()
        val invited = linkedSetOf<String>()
    }

    /** The chat-room service's domain. */
    const val MUC_SERVICE = "conference.local"

    private val rooms = linkedMapOf<String, Room>()

    @Synchronized fun rooms(): List<Room> = rooms.values.toList()

    @Synchronized fun room(jid: String): Room? = rooms[jid]

    /** Creates a room owned by a signed-in user; null when the user is not known or the name is taken. */
    @Synchronized fun createRoom(owner: String, name: String, description: String, topic: String, isPublic: Boolean): Room? {
        if (owner !in users || rooms.values.any { it.name == name }) return null
        val jid = name.lowercase().replace(Regex("[^a-z0-9]+"), "-") + "-" + (rooms.size + 1) + "@" + MUC_SERVICE
        return Room(jid, name, description, topic, isPublic, owner, System.currentTimeMillis()).also {
            it.members += owner
            rooms[jid] = it
        }
    }

    /** Enters a room: public rooms let anyone in, members-only rooms their members and invitees. */
    @Synchronized fun join(jid: String, user: String): Room? {
        val room = rooms[jid] ?: return null
        if (!room.isPublic && user !in room.members && user !in room.invited) return null
        room.invited -= user
        room.members += user
        return room
    }

    /** Invites users; into a members-only room an invitation from its owner makes them members. */
    @Synchronized fun invite(jid: String, from: String, users: Collection<String>): Boolean {
        val room = rooms[jid] ?: return false
        if (!room.isPublic && from == room.owner) room.members += users else room.invited += users - room.members
        return true
    }

    /** Only the owner removes a member. */
    @Synchronized fun removeMember(jid: String, by: String, user: String): Boolean {
        val room = rooms[jid] ?: return false
        if (by != room.owner || user == room.owner) return false
        room.members -= user
        return true
    }
}

/** An XMPP account of the SDK: registers its user with the server and reads its roster. */
class XmppAccount(val jid: String) {
    var isRegistered = false
        private set

    /** Signs in: the server accepts only a user it knows; a signed-in user is online. */
    fun enable(): Boolean {
        isRegistered = XmppServer.hasUser(jid)
        if (isRegistered) XmppServer.setOnline(jid, true)
        return isRegistered
    }

    fun disable() {
        if (isRegistered) XmppServer.setOnline(jid, false)
        isRegistered = false
    }

    /** The roster, each entry with whether its contact is online; empty while not registered. */
    val roster: Observable<List<Pair<XmppServer.RosterItem, Boolean>>>
        get() = XmppServer.changed.map {
            if (!isRegistered) emptyList() else XmppServer.roster(jid).map { it to XmppServer.isOnline(it.jid) }
        }
}
