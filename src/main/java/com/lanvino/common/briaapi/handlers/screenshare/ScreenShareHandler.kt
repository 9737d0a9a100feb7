/*
 * Holds the collaboration controller for the screen share group; its route list is set empty at
 * construction and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.screenshare

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.collaboration.CollaborationController

/** Screen share API group: it serves no routes. */
class ScreenShareHandler(
    eventHandler: EventHandler,
    private val collaboration: CollaborationController
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
