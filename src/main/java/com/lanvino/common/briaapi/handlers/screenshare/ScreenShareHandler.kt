package com.lanvino.common.briaapi.handlers.screenshare

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.collaboration.CollaborationController

/** Screen share API group; the first commit names no screen share route, so it serves none. */
class ScreenShareHandler(
    eventHandler: EventHandler,
    private val collaboration: CollaborationController
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
