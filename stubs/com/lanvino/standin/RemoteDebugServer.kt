// Stand-in for the remote-debug server (the support server that sends debug commands to the app
// and collects its answers), which commands this machine and cannot be had here. It hands a
// command line to the app's listener and keeps each response the app sends back.
package com.lanvino.standin

import java.util.concurrent.CopyOnWriteArrayList

class RemoteDebugServer {
    private var listener: ((String) -> Unit)? = null

    /** The responses the app sent, oldest first. */
    val responses: MutableList<String> = CopyOnWriteArrayList()

    fun setCommandListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun sendCommand(commandLine: String) {
        listener?.invoke(commandLine)
    }

    fun sendResponse(response: String) {
        responses.add(response)
    }
}
