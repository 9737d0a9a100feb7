/*
 * Holds a fixed key, names and presence for one SIP contact; Buddy's equals, hashCode and buddy
 * key all work from these through the three getters.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.controller.im.ChatParticipantKey

/** A contact of a SIP account's presence list. */
class SipBuddy(
    private val key: ChatParticipantKey,
    private val formattedNames: FormattedNames,
    private val presence: Presence,
) : Buddy() {
    override fun getChatParticipantKey() = key
    override fun getFormattedNames() = formattedNames
    override fun getPresence() = presence
}
