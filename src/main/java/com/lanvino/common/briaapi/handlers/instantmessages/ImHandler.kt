/*
 * Holds a context and the accounts store for the instant messages group; its route list is set
 * empty at construction and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.instantmessages

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts

/** Instant messages API group: it serves no routes. */
class ImHandler(
    eventHandler: EventHandler,
    private val context: Context,
    private val accounts: IAccounts
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
