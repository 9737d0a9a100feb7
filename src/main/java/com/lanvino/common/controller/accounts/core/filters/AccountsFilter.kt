/*
 * Wraps a predicate over accounts; the companion object holds ready-made filters.
 */
package com.lanvino.common.controller.accounts.core.filters

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.getUserAtDomain

/** Picks accounts. */
class AccountsFilter(val matches: (Account) -> Boolean) {
    companion object {
        val XMPP = AccountsFilter { it.type == EAccountType.Xmpp }

        /**
         * Checks both the protocol and the user@domain that getUserAtDomain gives, so the same
         * address on another protocol is not picked.
         */
        fun USER_AT_DOMAIN(userAtDomain: String, type: EAccountType) =
            AccountsFilter { it.type == type && it.getUserAtDomain() == userAtDomain }
    }
}
