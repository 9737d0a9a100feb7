/*
 * Reads XMPP buddies from XmppServer rosters into one list across all XMPP accounts. The shared
 * stream recomputes the list on each XmppServer change. getBuddy instead reads fresh on the
 * calling thread, without going through the stream.
 */
package com.lanvino.common.controller.contacts.buddy

import com.counterpath.sdk.XmppServer
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.im.XmppChatParticipantKey
import com.lanvino.common.controller.im.v2.Jid
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/** The buddies of every XMPP account, read from the accounts' rosters. */
class XmppBuddies(private val accounts: IAccounts) {
    /**
     * replay(1).refCount() shares one upstream subscription among all subscribers and hands a late
     * subscriber the last list. When the last subscriber leaves, the upstream is dropped.
     */
    val buddiesFlowable: Flowable<Collection<XmppBuddy>> =
        XmppServer.changed.map<Collection<XmppBuddy>> { read() }.toFlowable(BackpressureStrategy.LATEST).replay(1).refCount()

    /** Emits when any buddy's presence (or the roster) changes. */
    val buddyPresenceChangedFlowable: Flowable<Any> = buddiesFlowable.map { it }

    /**
     * Runs the full read across every account on each call; gives the first match, or null.
     */
    fun getBuddy(key: XmppChatParticipantKey): XmppBuddy? = read().firstOrNull { it.key == key }

    private fun read(): List<XmppBuddy> = accounts.getAccounts(AccountsFilter.XMPP).flatMap { buddiesOf(it) }

    /**
     * An account without an SDK XMPP account, or whose SDK account is not registered, has no
     * buddies. Presence here is Available or Offline, never Unknown.
     */
    private fun buddiesOf(account: Account): List<XmppBuddy> {
        val sdk = account.sdkXmppAccount ?: return emptyList()
        if (!sdk.isRegistered) return emptyList()
        return XmppServer.roster(sdk.jid).map { item ->
            XmppBuddy(
                XmppChatParticipantKey(account.identifier, Jid(item.jid)),
                FormattedNames(item.name),
                Presence(if (XmppServer.isOnline(item.jid)) Presence.Status.Available else Presence.Status.Offline, null),
                XmppBuddy.VCard(null, item.phones),
            )
        }
    }
}
