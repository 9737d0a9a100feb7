/*
 * Builds and parses buddy-key strings and joins sets of them with commas.
 */
package com.lanvino.common.controller.im

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.im.v2.Jid
import com.lanvino.common.controller.settings.branding.EAccountType

/**
 * Buddy keys are strings "Type|account|address"; a set of them is written as the keys joined by
 * commas.
 */
object BuddyKeyUtils {
    private const val SEPARATOR = '|'
    private const val LIST_SEPARATOR = ','

    fun getNewBuddyKey(buddy: Buddy): String = buddy.getChatParticipantKey().toString()

    /**
     * Takes user then account, but puts the account first: (Xmpp, "bob@host", "a1") gives
     * "Xmpp|a1|bob@host".
     */
    fun getNewBuddyKey(type: EAccountType, user: String, account: String): String =
        "${type.name}$SEPARATOR$account$SEPARATOR$user"

    fun getXmppChatParticipantKeyFromBuddyKey(key: String): XmppChatParticipantKey? {
        val parts = key.split(SEPARATOR)
        // Only three-part Xmpp keys with a non-empty address parse; an address containing '|'
        // splits into more parts and gives null.
        if (parts.size != 3 || parts[0] != EAccountType.Xmpp.name || parts[2].isEmpty()) return null
        return XmppChatParticipantKey(parts[1], Jid(parts[2]))
    }

    fun getStringFromBuddyKeys(keys: Set<String>): String = keys.joinToString(LIST_SEPARATOR.toString())

    /**
     * Null or empty input gives an empty list, and empty pieces from stray commas are dropped.
     */
    fun getBuddyKeysFromString(keys: String?): List<String> =
        keys.orEmpty().split(LIST_SEPARATOR).filter { it.isNotEmpty() }
}
