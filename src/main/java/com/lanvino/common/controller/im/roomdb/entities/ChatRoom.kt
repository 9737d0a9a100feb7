package com.lanvino.common.controller.im.roomdb.entities

/** A chat room the user is in: a named room, or an ad-hoc group chat. */
data class ChatRoom(
    var id: Long = 0,
    var name: String = "",
    var displayName: String = "",
) {
    var creationTime = 0L
    var publicRoom = false
    /** An ad-hoc group chat rather than a named room. */
    var isGroupChat = false
    /** The ChatType id the room's messages go by. */
    var type = ChatType.XMPP.typeId

    /** The room's kind: the same fact as [isGroupChat]. */
    val kind: Kind
        get() = if (isGroupChat) Kind.GroupChat else Kind.ChatRoom

    enum class Kind { ChatRoom, GroupChat }
}
