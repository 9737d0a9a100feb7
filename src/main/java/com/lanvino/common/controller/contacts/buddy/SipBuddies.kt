/*
 * Builds the SIP buddy list from XmppServer rosters. On each change signal from XmppServer, it
 * re-reads the roster of every registered SIP account and emits the whole list again. The
 * account's user@domain address names the roster to read. Presence here is only ever Available or
 * Unknown, never Offline.
 */
package com.lanvino.common.controller.contacts.buddy

import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.im.ChatParticipantKey
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.messagingandpresence.getUserAtDomain
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The buddies of every registered SIP account: its presence list, which the presence server keeps
 * (in the stand-in, the same in-process server as XMPP).
 */
class SipBuddies(private val accounts: IAccounts) {
    /**
     * The list is rebuilt from scratch for every signal, and SIP accounts that are not Registered
     * contribute nothing. With LATEST backpressure, a slow subscriber skips to the newest list.
     */
    val buddiesFlowable: Flowable<Collection<SipBuddy>> = XmppServer.changed.map { _ ->
        accounts.getAccounts(AccountsFilter { it.type == EAccountType.Sip }).filter { it.state == ERegistrationState.Registered }
            .flatMap { account ->
                XmppServer.roster(account.getUserAtDomain()).map { item ->
                    SipBuddy(
                        ChatParticipantKey(EAccountType.Sip, account.identifier, item.jid),
                        FormattedNames(item.name),
                        Presence(if (XmppServer.isOnline(item.jid)) Presence.Status.Available else Presence.Status.Unknown, null),
                    )
                }
            } as Collection<SipBuddy>
    }.toFlowable(BackpressureStrategy.LATEST)
}
