/*
 * Holds a context, the accounts store, the background-or-foreground observable and the phone
 * controller for the system API group. Its route list is set empty at construction, and it keeps
 * the base no-op dispose.
 */
package com.lanvino.common.briaapi.handlers.system

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable

/** System API group: it serves no routes. */
class SystemHandler(
    eventHandler: EventHandler,
    private val context: Context,
    private val accounts: IAccounts,
    private val backgroundOrForegroundObservable: BackgroundOrForegroundObservable,
    private val phoneController: PhoneController
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
