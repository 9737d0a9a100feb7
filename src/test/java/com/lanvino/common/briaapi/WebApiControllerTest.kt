/*
 * Runs under Robolectric against BriaGraph's real server controller. Each WebSocket test sets the
 * port and allowed agents through startServer, then talks over a Client whose listener queues
 * every incoming message. ask returns the first message that is not a statusChange event and keeps
 * the skipped ones for event. The IPC test binds through onBindClient and reads replies from a
 * Messenger on the main looper.
 */
package com.lanvino.common.briaapi

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.standin.ProvisioningServer
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.java_websocket.client.WebSocketClient
import org.java_websocket.handshake.ServerHandshake
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowProcess

/** The API server as the app makes it (BriaGraph.briaServerController), over both transports. */
@RunWith(RobolectricTestRunner::class)
class WebApiControllerTest {
    private val settings get() = BriaGraph.settings
    private var client: Client? = null

    /**
     * The User-Agent header goes only into the WebSocket handshake, and only when one is given.
     */
    class Client(port: Int, userAgent: String?) : WebSocketClient(
        URI("ws://localhost:$port"), userAgent?.let { mapOf("User-Agent" to it) } ?: emptyMap()
    ) {
        val messages = LinkedBlockingQueue<String>()
        override fun onOpen(handshakedata: ServerHandshake) {}
        override fun onMessage(message: String) { messages.add(message) }
        override fun onClose(code: Int, reason: String, remote: Boolean) {}
        override fun onError(ex: Exception) { messages.add("error $ex") }

        // Waits up to ten seconds and returns the text timeout rather than null, so a failed
        // assertion shows it.
        fun next(): String = messages.poll(10, TimeUnit.SECONDS) ?: "timeout"

        /** The events that the last [ask] skipped while waiting for its answer. */
        val skipped = mutableListOf<String>()

        /** Sends a request and returns the answer, skipping events that arrive first. */
        fun ask(head: String, body: String? = null, userAgent: String? = "TestClient/1"): String {
            skipped.clear()
            send(request(head, body, userAgent))
            // Any message starting with POST /statusChange counts as an event and is kept; the
            // first other message is the answer. For example, an event followed by an HTTP/1.1 200
            // reply returns the reply, with one skipped event.
            while (true) next().let { if (!it.startsWith("POST /statusChange")) return it else skipped.add(it) }
        }

        /** The event of [type] that came with the last answer, before or after it. */
        fun event(type: String): String = skipped.firstOrNull { "type=\"$type\"" in it } ?: next()
    }

    @After fun tearDown() {
        client?.closeBlocking()
    }

    /** The app makes the server once (on a free port set before); each test connects a new client. */
    private fun startServer(vararg allowed: String): Client {
        // FeatureIPC is off here and on in the IPC test, and every setting is written before
        // briaServerController is read.
        settings.set(ESetting.FeatureIPC, false)
        settings.set(ESetting.BriaApiListenPort, freePort)
        settings.set(ESetting.BriaApiAllowedUserAgents, allowed.toList())
        // The port is whatever follows the last colon of serverIp; for example, a value ending in
        // :50123 gives 50123.
        val port = BriaGraph.briaServerController.serverIp.substringAfterLast(':').toInt()
        // Makes at most 50 connection tries, each waiting up to one second, with 100 ms between
        // failed ones.
        repeat(50) {
            val c = Client(port, "TestClient/1")
            if (c.connectBlocking(1, TimeUnit.SECONDS)) {
                client = c
                // Reading the greeting here leaves only answers and events in the queue for ask.
                assertEquals("Connected to server. Initial message", c.next())
                return c
            }
            Thread.sleep(100)
        }
        throw AssertionError("server not reached on port $port")
    }

    @Test fun webSocketRoutesRequestsAndChecksTheUserAgent() {
        val c = startServer("TestClient/1 (127.0.0.1)")
        // A request with no User-Agent gives 400 and one with an agent not allowed gives 401;
        // after these, a notification must have been posted.
        assertTrue(c.ask("GET /status/audioProperties", null, null).startsWith("HTTP/1.1 400"))
        assertTrue(c.ask("GET /status/audioProperties", null, "Other/2").startsWith("HTTP/1.1 401"))
        val notifications = BriaGraph.briaServerController.context.getSystemService(android.app.NotificationManager::class.java)
        assertTrue(shadowOf(notifications).allNotifications.isNotEmpty())
        settings.set(ESetting.BriaApiAllowedUserAgents, listOf("TestClient/1"))
        assertTrue(c.ask("GET /status/audioProperties").startsWith("HTTP/1.1 401"))
        settings.set(ESetting.BriaApiAllowedUserAgents, listOf("TestClient/1 (127.0.0.1)"))
        // An unknown path, a /status with no body and a /status whose body has no type all give
        // 400.
        assertTrue(c.ask("GET /nothing").startsWith("HTTP/1.1 400"))
        assertTrue(c.ask("GET /status").startsWith("HTTP/1.1 400"))
        assertTrue(c.ask("GET /status", "<status/>").startsWith("HTTP/1.1 400"))
        // Sent raw with no Transaction-ID and read with next, so the first message to come must
        // hold the audioDevices status.
        c.send("GET /status HTTP/1.1\r\nUser-Agent: TestClient/1\r\n\r\n<?xml version=\"1.0\"?><status><type>audioDevices</type></status>")
        assertTrue(c.next().contains("<status type=\"audioDevices\">"))
        val answer = c.ask("GET /status", "<status><type>audioProperties</type></status>")
        assertTrue(answer, answer.startsWith("HTTP/1.1 200 OK"))
        assertTrue(answer, answer.contains("Transaction-ID: 7"))
        assertTrue(answer, answer.contains("<status type=\"audioProperties\">"))
    }

    @Test fun audioRoutesSetAndReportAudioAndRaiseEvents() {
        val c = startServer("TestClient/1 (127.0.0.1)")
        val set = c.ask("POST /audioProperties", "<audioProperties><mute>enabled</mute><speakerMute>disabled</speakerMute></audioProperties>")
        assertTrue(set, set.startsWith("HTTP/1.1 200"))
        val props = c.ask("GET /status/audioProperties", "<status><type>audioProperties</type></status>")
        // After setting mute enabled and speakerMute disabled, the status has to report mute
        // enabled and speaker enabled.
        assertTrue(props, props.contains("<mute>enabled</mute>") && props.contains("<speaker>enabled</speaker>"))
        assertTrue(props, props.contains("<micGain>0</micGain>"))
        assertTrue(c.ask("POST /selectAudioDevices", "<selectAudioDevices><device><role>headset</role></device></selectAudioDevices>").startsWith("HTTP/1.1 200"))
        val events = mutableSetOf<String>()
        // Collects event types from the following messages until two distinct ones are seen,
        // stopping at the first message without an event, such as timeout.
        while (events.size < 2) events.add(Regex("<event type=\"(\\w+)\"/>").find(c.next())?.groupValues?.get(1) ?: break)
        assertEquals(setOf("audioDevices", "audioProperties"), events)
        val devices = c.ask("GET /status/audioDevices", "<status><type>audioDevices</type></status>")
        assertTrue(devices, devices.contains("<friendlyName>Speaker</friendlyName>"))
    }

    @Test fun authenticationRoutesSignInAndOutAndRaiseEvents() {
        ProvisioningServer().use { server ->
            server.addAccount("alice", "secret")
            settings.set(ESetting.ProvisioningServerUrl, server.url)
            // With provisioning off, the status answer says the build is not provisioned;
            // provisioning is turned on before signing in.
            settings.set(ESetting.FeatureProvisioning, false)
            val c = startServer("TestClient/1 (127.0.0.1)")
            val status = "<status><type>authentication</type></status>"
            assertTrue(c.ask("GET /status", status).contains("is not provisioned build"))
            settings.set(ESetting.FeatureProvisioning, true)
            c.ask("POST /signIn", "<signIn><user>alice</user><password>wrong</password></signIn>")
            // event checks the skipped messages first, because the authentication event may come
            // before or after the sign-in answer.
            assertTrue(c.event("authentication").contains("<event type=\"authentication\"/>"))
            assertTrue(c.ask("GET /status", status).contains("<notAuthenticatedReason>AuthenticationFailed</notAuthenticatedReason>"))
            c.ask("POST /signIn", "<signIn><user>alice</user><password>secret</password></signIn>")
            assertTrue(c.event("authentication").contains("<event type=\"authentication\"/>"))
            assertTrue(c.ask("GET /status", status).contains("<authenticated>true</authenticated>"))
            assertTrue(c.ask("POST /signIn", "<signIn><user>alice</user><password>secret</password></signIn>").contains("you already logged-in"))
            assertTrue(c.ask("POST /signOut", "<signOut/>").startsWith("HTTP/1.1 200"))
            assertTrue(c.event("authentication").contains("<event type=\"authentication\"/>"))
            assertTrue(c.ask("GET /status", status).contains("<notAuthenticatedReason>unknown</notAuthenticatedReason>"))
            assertTrue(c.ask("POST /exit").startsWith("HTTP/1.1 200"))
            assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()))
        }
    }

    @Test fun ipcClientGetsAnswersAndEventsQueuedWhileUnbound() {
        settings.set(ESetting.FeatureIPC, true)
        val controller = BriaGraph.briaServerController
        val bind = Intent("intentexample")
            .putExtra(controller.CLIENT_PACKAGE_NAME_TAG, "org.example.client")
            .putExtra(controller.CLIENT_RECEIVER_PACKAGE_NAME_TAG, "org.example.client.Receiver")
            .putExtra(controller.CLIENT_DATA_TAG, "hello")
        // Binding and then unbinding leaves no client, so the mute change that follows raises an
        // event while unbound.
        controller.onBindClient(bind)
        controller.onUnboundClient(bind)
        BriaGraph.phoneCtrl.setMicrophoneMute(true)
        val wake = shadowOf(controller.context as Application).broadcastIntents.last()
        assertEquals("server_start_tag", wake.getStringExtra(controller.CLIENT_DATA_TAG))
        val received = mutableListOf<String>()
        val replyTo = Messenger(Handler(Looper.getMainLooper()) { msg -> received.add(msg.data.getString(controller.CLIENT_DATA_TAG)!!); true })
        // Rebinding gives a Messenger for requests, and replies go to replyTo on the main looper.
        Messenger(controller.onBindClient(bind)).send(Message.obtain().apply {
            this.replyTo = replyTo
            data = Bundle().apply { putString(controller.CLIENT_DATA_TAG, request("GET /status/audioProperties", "<status/>", null)) }
        })
        // Idling the main looper delivers the replies; both the queued audioProperties event and
        // the 200 answer with mute enabled must arrive.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(received.toString(), received.any { it.contains("<event type=\"audioProperties\"/>") })
        assertTrue(received.toString(), received.any { it.startsWith("HTTP/1.1 200") && it.contains("<mute>enabled</mute>") })
    }

    companion object {
        /**
         * Asks the system for a free port and closes the socket at once; the port is read once,
         * when the companion loads.
         */
        private val freePort = ServerSocket(0).use { it.localPort }

        /**
         * For example, request("GET /status", "<status/>", null) gives the head line,
         * Transaction-ID: 7, a blank line, then the XML prolog and <status/>, with no User-Agent
         * line.
         */
        fun request(head: String, body: String?, userAgent: String?) = buildString {
            append("$head HTTP/1.1\r\n")
            userAgent?.let { append("User-Agent: $it\r\n") }
            append("Transaction-ID: 7\r\n\r\n")
            body?.let { append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n$it") }
        }
    }
}
