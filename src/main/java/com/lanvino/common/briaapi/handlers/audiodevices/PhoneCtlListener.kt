/*
 * Observes the phone controller and passes each audio mute change to the event handler as a POST
 * /statusChange event of type audioProperties.
 */
package com.lanvino.common.briaapi.handlers.audiodevices

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.handlers.Event
import com.lanvino.common.controller.phone.PhoneController

/** Raises the audioProperties statusChange event when the microphone or speaker mute changes. */
class PhoneCtlListener(private val eventHandler: EventHandler) : PhoneController.IPhoneCtrlObserver {
    /**
     * Same event as the volume subscriber raises, so clients handle mute and volume changes the
     * same way.
     */
    override fun onAudioMuteChanged() {
        eventHandler.onNewEvent(
            ApiEvent(Header(method = Header.Method.POST, resURI = "/statusChange"), ApiEvent.Body(Event("audioProperties")))
        )
    }
}
