package com.lanvino.common.controller.im

import com.lanvino.common.controller.settings.branding.EAccountType

/** Who a chat is with: the address, and the account of ours it is reached through. */
open class ChatParticipantKey(val type: EAccountType, val accountIdentifier: String, val address: String) {
    override fun equals(other: Any?) =
        other is ChatParticipantKey && other.type == type && other.accountIdentifier == accountIdentifier && other.address == address
    override fun hashCode() = (type.hashCode() * 31 + accountIdentifier.hashCode()) * 31 + address.hashCode()
    override fun toString() = BuddyKeyUtils.getNewBuddyKey(type, address, accountIdentifier)
}
