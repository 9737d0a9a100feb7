/*
 * Holds the accounts store and the phone controller for the voicemail group; its route list is set
 * empty at construction and dispose stays the base no-op.
 */
package com.lanvino.common.briaapi.handlers.voicemail

import com.lanvino.common.briaapi.EventHandler
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.phone.PhoneController

/** Voicemail API group: it serves no routes. */
class VoiceMailHandler(
    eventHandler: EventHandler,
    private val accounts: IAccounts,
    private val phoneController: PhoneController
) : HandlerBase(eventHandler) {
    override val routes: List<Route> = emptyList()
}
