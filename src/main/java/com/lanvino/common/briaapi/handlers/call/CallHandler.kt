/*
 * Holds the phone controller, the accounts store, settings and a context for the call API group;
 * the route list is set empty at construction and dispose stays the base no-op, so the group
 * answers no path.
 */
package com.lanvino.common.briaapi.handlers.call

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.core.Settings

/** Call API group: it serves no routes. */
class CallHandler(
    eventHandler: EventHandler,
    private val phoneController: PhoneController,
    private val accounts: IAccounts,
    private val settings: Settings,
    private val context: Context
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
