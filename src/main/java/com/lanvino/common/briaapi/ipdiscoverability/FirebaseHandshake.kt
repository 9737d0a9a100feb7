package com.lanvino.common.briaapi.ipdiscoverability

import com.lanvino.common.briaapi.WebApiController
import com.lanvino.standin.PushService

/** Publishes where the WebSocket server listens through the push service, on the app's topic. */
class FirebaseHandshake(private val controller: WebApiController) {
    fun publish() {
        PushService.send(controller.context.packageName + TOPIC_SUFFIX, controller.serverIp)
    }

    companion object {
        const val TOPIC_SUFFIX = ".serverIp"
    }
}
