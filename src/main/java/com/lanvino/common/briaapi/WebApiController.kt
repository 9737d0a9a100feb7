/*
 * Exposes the app's API to one outside client over one of two transports, chosen by the FeatureIPC
 * setting: a bound-service Messenger with broadcast wake-ups, or a WebSocket server on a
 * configured port. Each incoming text is split into a header and an optional XML body at the first
 * line containing "<?xml", then looked up by route name among the routes collected from all
 * handlers. The formatted response goes back on the same transport. Handlers push events back
 * through onNewEvent, which sends, queues or broadcasts them depending on the transport and
 * whether a client is bound. The server is started in init only when IPC is off, and dispose stops
 * it and every handler.
 */
package com.lanvino.common.briaapi

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.lanvino.common.BriaApplication
import com.lanvino.common.briaapi.client.IPCClientInfo
import com.lanvino.common.briaapi.core.ApiEvent
import com.lanvino.common.briaapi.core.Header
import com.lanvino.common.briaapi.core.Request
import com.lanvino.common.briaapi.core.Response
import com.lanvino.common.briaapi.core.Route
import com.lanvino.common.briaapi.handlers.HandlerBase
import com.lanvino.common.briaapi.handlers.accounts.AccountsHandler
import com.lanvino.common.briaapi.handlers.audiodevices.AudioDevicesHandler
import com.lanvino.common.briaapi.handlers.authentication.AuthenticationStatusHandler
import com.lanvino.common.briaapi.handlers.call.CallHandler
import com.lanvino.common.briaapi.handlers.callhistory.CallHistoryHandler
import com.lanvino.common.briaapi.handlers.contacts.ContactsHandler
import com.lanvino.common.briaapi.handlers.instantmessages.ImHandler
import com.lanvino.common.briaapi.handlers.phone.PhoneStatusHandler
import com.lanvino.common.briaapi.handlers.screenshare.ScreenShareHandler
import com.lanvino.common.briaapi.handlers.system.SystemHandler
import com.lanvino.common.briaapi.handlers.voicemail.VoiceMailHandler
import com.lanvino.common.briaapi.ipdiscoverability.FirebaseHandshake
import com.lanvino.common.briaapi.ipdiscoverability.IntentHandshake
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.kotlin.asIterable
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.common.util.Log
import com.lanvino.common.util.Utils
import com.lanvino.common.util.XmlUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections
import java.util.LinkedList
import java.util.Queue
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

/**
 * Implements EventHandler and passes itself to every handler, so handlers can report events
 * through onNewEvent.
 */
class WebApiController(
    val context: Context,
    val accounts: IAccounts,
    val ownPresenceManager: OwnPresenceManager,
    val collaboration: CollaborationController,
    val notifications: NotificationBriaApi,
    val callLogDatabase: CallLogDatabase,
    val phoneController: PhoneController,
    val deviceFeatures: DeviceFeatures,
    val findContactByNumber: (String) -> FindContactResult,
    val permissionChecker: PermissionChecker,
    val settings: Settings,
    val presenceStatuses: PresenceStatuses,
    val provisioning: Provisioning,
    val systemServices: SystemServices,
    val backgroundOrForegroundObservable: BackgroundOrForegroundObservable,
    val briaApplication: BriaApplication,
    val contentResolver: ContentResolver
) : EventHandler {

    // region Fields

    val CLIENT_PACKAGE_NAME_TAG = "client_package_name_tag"
    /**
     * Intent extra keys read in setupClient; CLIENT_DATA_TAG is also the Bundle key for Messenger
     * payloads and the extra carrying broadcast data.
     */
    val CLIENT_RECEIVER_PACKAGE_NAME_TAG = "client_receiver_packagename_tag"
    val CLIENT_DATA_TAG = "client_data_tag"
    /**
     * Sent as the broadcast payload when an event is queued, to wake the IPC client so it binds
     * and answers.
     */
    val SERVER_START_TAG = "server_start_tag"

    /**
     * The last Message received from the IPC client; messenger is that message's replyTo, and it
     * is cleared on unbind or when a send fails.
     */
    var message: Message? = null
    var messenger: Messenger? = null
    var serviceMessenger: Messenger? = null
    var incomingHandler: Handler? = null

    /**
     * Holds events raised while IPC is on but no reply messenger is known; incomingHandler drains
     * it once the client sends a message.
     */
    val events: Queue<ApiEvent> = LinkedList()

    /**
     * Every handler gets this controller plus only the collaborators its routes need; the list
     * order decides which route wins when names collide below.
     */
    private val handlers = listOf(
        AuthenticationStatusHandler(this, provisioning, settings, briaApplication),
        ContactsHandler(
            this,
            findContactByNumber,
            permissionChecker,
            context,
            ownPresenceManager,
            presenceStatuses
        ),
        ImHandler(this, context, accounts),
        SystemHandler(this, context, accounts, backgroundOrForegroundObservable, phoneController),
        PhoneStatusHandler(this, accounts),
        AccountsHandler(this, accounts, provisioning),
        CallHistoryHandler(this, callLogDatabase.apiDao(), callLogDatabase.callLogDao(), settings, context),
        VoiceMailHandler(this, accounts, phoneController),
        CallHandler(this, phoneController, accounts, settings, context),
        ScreenShareHandler(this, collaboration),
        AudioDevicesHandler(this, phoneController, contentResolver, deviceFeatures, systemServices, context)
    )

    /**
     * associateBy keeps the last route for a duplicate name, so a name declared by two handlers
     * resolves to the later handler in the list.
     */
    private val routes = handlers
        .flatMap { handler -> handler.routes }
        .associateBy { route -> route.name }


    /**
     * Built during construction even when IPC is used, but it only listens after start() in init;
     * the port comes from the BriaApiListenPort setting.
     */
    private val server: WebSocketServer = object : WebSocketServer(InetSocketAddress(settings.getInt(ESetting.BriaApiListenPort))) {
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            conn.send("Connected to server. Initial message")
            logClientInfo("OnOpen", conn)
            val userAgent = handshake.getFieldValue("User-Agent")
            // The result here only picks the log line; access is enforced again for every message
            // in onNewMessage.
            if (accessController.isAllowed(clientOf(userAgent, conn))) {
                Log.d(TAG, "Application connection is already allowed")
            } else {
                Log.d(TAG, "Requesting connection permission from user")
            }
        }

        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {
            Log.d(TAG, "OnClose: Client -> ${conn.remoteSocketAddress.hostName}")
        }

        // Every text frame is handled with its connection, so the reply goes only to the sender.
        override fun onMessage(conn: WebSocket, message: String) {
            onNewMessage(conn, message)
        }

        override fun onStart() {
            Log.d(TAG, "OnStart: Starting bria server")
        }

        // conn is nullable because an error may not belong to any single connection.
        override fun onError(conn: WebSocket?, ex: Exception) {
            Log.fail(TAG, "Server error", ex)
        }

        override fun onClosing(conn: WebSocket?, code: Int, reason: String?, remote: Boolean) {
            super.onClosing(conn, code, reason, remote)
            Log.d(TAG, "On Closing code: $code reason: $reason remote: $remote")
        }
    }

    /**
     * Read back from settings on every access, so it reflects the latest setupClient call,
     * including one from an earlier run.
     */
    val client: IPCClientInfo
        get() {
            return settings.getObject(ESetting.IPCClientInfo, IPCClientInfo::class.java)
        }

    fun isFeatureIpc(): Boolean {
        return settings.getBool(ESetting.FeatureIPC)
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this exists
     * before init starts the server whose callbacks use it.
     */
    private val accessController = AccessController(this.notifications, this.settings)
    val intentHandshake = IntentHandshake(this)
    val firebaseHandshake = FirebaseHandshake(this)

    /**
     * Placed after all fields so the server and both handshakes are fully built before the server
     * starts and the handshakes are published.
     */
    init {
        Log.i(TAG, "Init")
        // The WebSocket server is only used when the IPC transport is disabled
        if (!isFeatureIpc()) {
            server.setReuseAddr(true)
            server.start()
            intentHandshake.publish()
            firebaseHandshake.publish()
        }
    }

    /**
     * Saves the binding client's details, then returns a Messenger over the single shared
     * incomingHandler; each bind creates a new Messenger but reuses that Handler.
     */
    fun onBindClient(intent: Intent): IBinder {
        Log.i(TAG, "onBindClient")
        setupClient(intent)
        serviceMessenger = Messenger(incomingHandler())
        return serviceMessenger!!.binder
    }

    /**
     * Clearing messenger makes later events queue and trigger a wake-up broadcast instead of being
     * sent directly.
     */
    fun onUnboundClient(intent: Intent) {
        messenger = null
        Log.i(TAG, "onUnboundClient")
    }

    /**
     * Each extra is required; a missing one throws on the non-null assertion before anything is
     * stored. The info is persisted so broadcasts can reach the client after a restart.
     */
    private fun setupClient(intent: Intent) {
        val packageName = intent.getStringExtra(CLIENT_PACKAGE_NAME_TAG)!!
        val receiverPackageName = intent.getStringExtra(CLIENT_RECEIVER_PACKAGE_NAME_TAG)!!
        val data = intent.getStringExtra(CLIENT_DATA_TAG)!!

        val client = IPCClientInfo(
            packageName,
            receiverPackageName,
            data
        )
        settings.set(ESetting.IPCClientInfo, client)
    }

    /**
     * Empty package or receiver names mean no client has been set up yet.
     */
    fun isIpcClientSetup(): Boolean {
        return client.packageName.isNotEmpty() && client.destinationPackageName.isNotEmpty()
    }

    /**
     * The explicit component targets the client's receiver directly; FLAG_INCLUDE_STOPPED_PACKAGES
     * lets the broadcast reach an app that is currently stopped.
     */
    fun sendEventBroadcastToClient(data: String) {

        if (!isIpcClientSetup()) {
            Log.i(TAG, "Failed to send broadcast, ipc client is null")
            return
        }

        val intent = Intent()
        intent.action = context.packageName
        intent.putExtra(CLIENT_DATA_TAG, data)
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
        intent.component = ComponentName(client.packageName, client.destinationPackageName)
        context.sendBroadcast(intent)
    }

    /**
     * Does nothing while no reply messenger is known; any send failure drops the messenger, so the
     * next event is queued and a wake-up broadcast goes out instead.
     */
    fun sendMessageToClient(data: String) {
        try {
            if (messenger != null) {
                // Obtained with what 0 and targeted at incomingHandler; only the Bundle payload
                // matters to the client.
                val msg = Message.obtain(incomingHandler(), 0)
                val bundle = Bundle()
                bundle.putString(CLIENT_DATA_TAG, data)
                msg.data = bundle

                Log.i(TAG, "Sending event")
                messenger!!.send(msg)
            }
        } catch (e: Exception) {
            Log.i(TAG, "Exception when tried to send message")
            messenger = null
        }
    }

    /**
     * Created lazily on the main looper, so every IPC message, and the event draining it triggers,
     * runs on the main thread. Each message refreshes the reply messenger from replyTo.
     */
    fun incomingHandler(): Handler {
        if (incomingHandler == null) {
            incomingHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
                message = msg
                messenger = msg.replyTo
                // Events queued while no client was bound go to the client that now answers to
                while (messenger != null && events.peek() != null) {
                    onNewEvent(events.poll()!!)
                }

                // A message without the data key is handled as an empty string rather than
                // failing.
                val message = msg.data.getString(CLIENT_DATA_TAG, "")

                // No WebSocket connection exists on this path; replies go through
                // sendMessageToClient.
                onNewMessage(null, message)

                return@Callback true
            })
        }
        return incomingHandler!!
    }

    /**
     * Prefers the wlan0 interface when it exists, otherwise scans all interfaces, and returns the
     * first IPv4 address that is neither loopback nor link-local; a SocketException yields null.
     */
    private val inet: InetAddress?
        get() {
            try {
                return (NetworkInterface.getByName("wlan0")?.let { listOf(it) } ?: Collections.list(NetworkInterface.getNetworkInterfaces()))
                    .flatMap { Collections.list(it.inetAddresses) }
                    .firstOrNull { address ->
                        (!address.isLinkLocalAddress
                                && !address.isLoopbackAddress
                                && address is Inet4Address)
                    }
            } catch (e: SocketException) {
                Log.fail(TAG, "Unable to get current IP", e)
            }
            return null
        }

    /**
     * Splits the message on line breaks: for "H1\nH2\n<?xml ...>\n<a/>", indexOfXml is 2, the
     * header is "H1\nH2" and the body is the last two lines. With no "<?xml" line, the whole
     * message is the header and the body is null.
     */
    fun onNewMessage(conn: WebSocket?, message: String) {
        if (isFeatureIpc()) {
            logClientInfo("OnMessage", conn)
            logXML(message, "Message:")

            val split : List<String> = message.lines()
            val indexOfXml = split.indexOfFirst { s -> s.contains("<?xml") }
            val headerString: String = if (indexOfXml == -1) split.joinToString("\n") else split.subList(0, indexOfXml).joinToString("\n")
            val xmlString: String? =  if (indexOfXml == -1) null else split.subList(indexOfXml, split.size).joinToString("\n")

            val header = Header.parse(headerString)
            var routeString = header.route

            // Status requests are routed further by the text of the first type element anywhere in
            // the body, so "/status" with type "phone" looks up "/status/phone". A missing body or
            // type gets a 400.
            if (routeString == "/status") {
                if (xmlString == null) {
                    // The IPC branch checks neither User-Agent nor access; every reply, including
                    // errors, goes through sendMessageToClient.
                    sendMessageToClient(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())
                    return
                }
                val xml = XmlUtils.createXmlDocument(xmlString)
                val type = xml.getElementsByTagName("type").asIterable().firstOrNull()
                if (type == null) {
                    sendMessageToClient(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())
                    return
                }
                routeString += "/${type.textContent}"
            }

            val route = routes[routeString]

            if (route == null) {
                Log.d(TAG, "Failed to find route object for route: $routeString")
                sendMessageToClient(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())
                return
            }

            Log.d(TAG, "Found route object for route: $routeString")

            val request =
                Request(
                    header = header,
                    body = xmlString?.let { Request.Body(it) }
                )

            val response = route.handle(request)

            // The response always carries this app's name as User-Agent and echoes the request's
            // transaction id so the client can pair it with its request.
            response.header.userAgent = Utils.Build.getApplicationName(context)
            response.header.transactionId = request.header.transactionId

            val responseXml = response.format()

            logXML(responseXml, "Response:")

            sendMessageToClient(responseXml)
        } else {
            logClientInfo("OnMessage", conn)
            logXML(message, "Message:")

            val split : List<String> = message.lines()
            val indexOfXml = split.indexOfFirst { s -> s.contains("<?xml") }
            val headerString: String = if (indexOfXml == -1) split.joinToString("\n") else split.subList(0, indexOfXml).joinToString("\n")
            val xmlString: String? =  if (indexOfXml == -1) null else split.subList(indexOfXml, split.size).joinToString("\n")

            val header = Header.parse(headerString)

            // The WebSocket branch rejects requests without a User-Agent, since that value is part
            // of the key used for access checks.
            if (header.userAgent == null) {
                Log.d(TAG, "Bad request no user agent")
                conn!!.send(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400, ), body = null).format())
                return
            }

            // Access is keyed by User-Agent plus remote IP, so the same application connecting
            // from another address needs its own approval; refused requests get a 401 status.
            if (!accessController.isAllowed(clientOf(header.userAgent!!, conn!!))) {
                Log.d(TAG, "Connection with user agent cis not allowed...requesting permission")
                conn.send(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_401), body = null).format())
                return
            }

            var routeString = header.route

            if (routeString == "/status") {
                if (xmlString == null) {
                    conn.send(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())

                    return
                }
                val xml = XmlUtils.createXmlDocument(xmlString)
                val type = xml.getElementsByTagName("type").asIterable().firstOrNull()
                if (type == null) {
                    conn.send(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())

                    return
                }
                routeString += "/${type.textContent}"
            }

            val route = routes[routeString]

            if (route == null) {
                Log.d(TAG, "Failed to find route object for route: $routeString")
                conn.send(Response(Header(null, null, Header.StatusCode.BAD_REQUEST_400), body = null).format())
                return
            }

            Log.d(TAG, "Found route object for route: $routeString")

            val request =
                Request(
                    header = header,
                    body = xmlString?.let { Request.Body(it) }
                )

            val response = route.handle(request)

            response.header.userAgent = Utils.Build.getApplicationName(context)
            response.header.transactionId = request.header.transactionId

            val responseXml = response.format()

            logXML(responseXml, "Response:")

            conn.send(responseXml)
        }
    }

    /**
     * Stops the WebSocket server, then lets each handler release its own resources.
     */
    fun dispose() {
        Log.d(TAG, "Disposing")
        server.stop()
        handlers.forEach { handler -> handler.dispose() }
    }

    /**
     * With IPC on, the event is sent directly if a reply messenger exists, otherwise queued with a
     * wake-up broadcast; it is dropped and logged only if no client is configured.
     */
    override fun onNewEvent(event: ApiEvent) {
        Log.i(TAG, "new event")
        val formatted = event.format()
        if (isFeatureIpc()) {
            if (isIpcClientSetup()) {
                if (messenger != null) {
                    sendMessageToClient(formatted)
                } else {
                    // Queue the event until the client binds, and wake the client up
                    events.add(event)
                    sendEventBroadcastToClient(SERVER_START_TAG)
                }
            } else {
                Log.i(TAG, "Ipc client not configured")
            }
        } else {
            try {
                // With no open connections the event is logged and dropped, not queued as on the
                // IPC path; any exception while broadcasting is swallowed.
                if (server.connections == null || server.connections.isEmpty()) {
                    Log.i(TAG, "Failed. No connection present")
                } else {
                    Log.i(TAG, "Success. Event sent.")
                    // Sends the same formatted event to every open connection, without the
                    // per-message access check.
                    server.broadcast(formatted)
                }
            } catch (e: Exception) {
                Log.i("Exception: onNewEvent")
            }
        }
    }

    val serverIp: String
        get() = StringBuilder()
            .append(inet?.hostAddress)
            .append(':')
            .append(server.port)
            .toString()


    /** The user allows an application by its User-Agent together with the address it connects from. */
    private fun clientOf(userAgent: String, conn: WebSocket): String =
        "$userAgent (${conn.remoteSocketAddress.address.hostAddress})"

    /**
     * On the IPC path conn is null, so the logged remote address is null.
     */
    private fun logClientInfo(prefix: String, conn: WebSocket?) {
        Log.i(
            TAG,
            "$prefix: Client -> remote address: ${conn?.remoteSocketAddress?.address}"
        )
    }

    /**
     * The prefix goes on its own line, with the XML on the lines after it.
     */
    private fun logXML(xml: String, prefix: String = ""): String {
        val message = "$prefix \n$xml\n"

        Log.i(TAG, message)

        return message
    }

    companion object {
        private const val TAG = "WebApiController"
    }
}
