package com.lanvino.common.briaapi.handlers

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route

/** A group of API routes; events it raises go to [eventHandler]. */
abstract class HandlerBase(val eventHandler: EventHandler) {
    abstract val routes: List<Route>

    /** Releases what the handler holds; handlers that hold nothing keep this. */
    open fun dispose() = Unit
}
