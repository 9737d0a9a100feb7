package com.lanvino.common.util.im

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.modules.BriaGraph

/** One participant of a chat, by buddy key; its buddy when the key names a known XMPP buddy. */
class Participant(val key: String) {
    val buddy: Buddy?
        get() = BuddyKeyUtils.getXmppChatParticipantKeyFromBuddyKey(key)?.let { BriaGraph.xmppBuddies.getBuddy(it) }

    /** The buddy's name, or else the address in the key. */
    val name: String
        get() = buddy?.formattedNames?.nameForDisplay ?: key.substringAfterLast('|')

    override fun equals(other: Any?) = other is Participant && other.key == key
    override fun hashCode() = key.hashCode()
}
