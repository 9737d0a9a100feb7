/*
 * Holds the accounts store for the phone status group; its route list is set empty at construction
 * and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.phone

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts

/** Phone status API group: it serves no routes. */
class PhoneStatusHandler(
    eventHandler: EventHandler,
    private val accounts: IAccounts
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
