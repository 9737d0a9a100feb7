package com.lanvino.common.controller.im.roomdb.entities

import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.im.v2.InvalidJid
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.util.im.ParticipantsSet

/** A chat room the user is in (or is creating): a named room or an ad-hoc group chat; its server address, people and texts. */
data class ChatRoom(
    var id: Long = 0,
    var name: String = "",
    var chatKey: Jid = InvalidJid(),
    var creatorJid: String = "",
    var displayName: String = "",
) {
    var creationTime = 0L
    var joinTime = 0L
    var modTime = 0L
    var owners = ParticipantsSet(null as String?)
    var invited = ParticipantsSet(null as String?)
    var members = ParticipantsSet(null as String?)
    var accountId = ""
    var publicRoom = false
    var description = ""
    var topic = ""
    /** An ad-hoc group chat rather than a named room. */
    var isGroupChat = false
    /** The ChatType id the room's messages go by. */
    var type = ChatType.XMPP.typeId

    /** The room's kind: the same fact as [isGroupChat]. */
    val kind: Kind
        get() = if (isGroupChat) Kind.GroupChat else Kind.ChatRoom

    enum class Kind { ChatRoom, GroupChat }

    fun isUserOwner(): Boolean =
        owners.setOfBuddyKeys.any { BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(it)?.jid?.rawValue == accountId }
}
