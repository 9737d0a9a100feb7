/*
 * Holds both call log access objects, settings and a context for the call history group. Its
 * routes are an empty list set at construction, and it keeps the inherited no-op dispose.
 */
package com.lanvino.common.briaapi.handlers.callhistory

import android.content.Context
import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.calllog.db.CallLogApiDao
import com.lanvino.common.controller.calllog.db.CallLogDao
import com.lanvino.common.controller.settings.core.Settings

/** Call history API group: it serves no routes. */
class CallHistoryHandler(
    eventHandler: EventHandler,
    private val apiDao: CallLogApiDao,
    private val callLogDao: CallLogDao,
    private val settings: Settings,
    private val context: Context
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
