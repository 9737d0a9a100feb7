/*
 * Turns each call volume change into a POST /statusChange event of type audioProperties and passes
 * it to the event handler.
 */
package com.lanvino.common.briaapi.handlers.audiodevices

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.handlers.Event

/** Raises the audioProperties statusChange event for each new call volume. */
class AudioChangeSubscriber(private val eventHandler: EventHandler) : (Int) -> Unit {
    /**
     * The volume is not sent; clients learn only that audioProperties changed.
     */
    override fun invoke(volume: Int) {
        eventHandler.onNewEvent(
            ApiEvent(Header(method = Header.Method.POST, resURI = "/statusChange"), ApiEvent.Body(Event("audioProperties")))
        )
    }
}
