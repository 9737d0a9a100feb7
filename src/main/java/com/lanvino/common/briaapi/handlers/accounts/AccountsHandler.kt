/*
 * Keeps the accounts store and provisioning for the accounts API group; its route list is set
 * empty at construction and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.accounts

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.provisioning.core.Provisioning

/** Accounts API group: it serves no routes. */
class AccountsHandler(
    eventHandler: EventHandler,
    private val accounts: IAccounts,
    private val provisioning: Provisioning
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
