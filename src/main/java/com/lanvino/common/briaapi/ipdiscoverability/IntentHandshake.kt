package com.lanvino.common.briaapi.ipdiscoverability

import com.lanvino.common.briaapi.WebApiController

/** Tells the saved IPC client, by a broadcast, where the WebSocket server listens. */
class IntentHandshake(private val controller: WebApiController) {
    fun publish() {
        controller.sendEventBroadcastToClient(controller.serverIp)
    }
}
