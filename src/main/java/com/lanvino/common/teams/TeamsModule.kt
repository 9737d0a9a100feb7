package com.lanvino.common.teams

import com.lanvino.common.controller.contacts.buddy.Buddy

/** Teams: the buddies that belong to the user's own organisation, that is, the same domain as the account. */
class TeamsModule {
    fun isBuddyFromTeam(buddy: Buddy): Boolean {
        val key = buddy.getChatParticipantKey()
        return key.address.substringAfter('@', "") == key.accountIdentifier.substringAfter('@', "-")
    }
}
