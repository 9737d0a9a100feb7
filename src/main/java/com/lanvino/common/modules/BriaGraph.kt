/*
 * Holds the app's shared services as one process-wide object. init must run first, with the
 * application. After that, each lazy part is built once, on first read, and may build the parts it
 * reads; reading branding, for example, also creates settings, which publishes itself. Several
 * parts share one instance, such as settings, accounts, the call-log DAO and the chat repository.
 * ldapModule decides once whether it exists, while broadWorksModule checks its feature flag on
 * every read.
 */
package com.lanvino.common.modules

import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.accounts.core.Accounts
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.calllog.repository.PttCallLogRepo
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.remotedebug.RemoteDebugController
import com.lanvino.standin.RemoteDebugServer
import com.lanvino.common.controller.im.ConversationReads
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.phone.CallBlockingHelper
import com.lanvino.common.briaapi.WebApiController
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.notification.NotificationBriaApi
import com.lanvino.common.notification.NotificationStatus
import com.lanvino.common.notification.NotificationsHandler
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.telephony.TelephonyManager
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.Theme
import com.lanvino.voip.ui.main.settings.preferences.QuickResponseHelper
import android.app.NotificationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application's object graph: each part is made once, when first used, from the application
 * that [init] hands in. Kotlin reads the parts as properties (BriaGraph.settings), Java through
 * BriaGraph.INSTANCE.getSettings().
 */
object BriaGraph {
    /**
     * Any part that reads app before init throws UninitializedPropertyAccessException.
     */
    private lateinit var app: BriaApplication

    fun init(application: BriaApplication) {
        app = application
    }

    val application: BriaApplication
        get() = app

    /**
     * Runs on the main thread; the SupervisorJob keeps one failing child from cancelling the
     * others.
     */
    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Kotlin's default lazy is synchronized, so a part read from two threads is still made only
     * once.
     */
    val settings: Settings by lazy { Settings(app) }

    val theme: Theme by lazy { Theme(app) }

    val branding: Branding by lazy { Branding(settings) }

    /**
     * The receiver is registered once, on the first read.
     */
    val networkStateReceiver: NetworkStateReceiver by lazy { NetworkStateReceiver(app).also { it.register() } }

    val callLogDatabase: CallLogDatabase by lazy { CallLogDatabase(app) }

    val callLogRepo: CallLogRepository by lazy { CallLogRepository(callLogDatabase.callLogDao()) }

    /**
     * Both repositories share the one database's DAO, and the push-to-talk repository also takes
     * the main call-log repository.
     */
    val pttCallLogRepo: PttCallLogRepo by lazy { PttCallLogRepo(callLogDatabase.callLogDao(), callLogRepo) }

    val callBlockingHelper: CallBlockingHelper by lazy { CallBlockingHelper(settings) }

    val quickResponseHelper: QuickResponseHelper by lazy { QuickResponseHelper(settings, app) }


    /**
     * Resolves a string resource through the application, so it too needs init first.
     */
    fun getString(id: Int): String = app.getString(id)

    val favoritesApi: FavoritesApiImpl by lazy { FavoritesApiImpl(app, settings) }

    val telephonyManager: TelephonyManager by lazy { TelephonyManager() }
    val sipStackManager: SipStackManager by lazy { SipStackManager() }

    /** The LDAP directory, when the feature and its switch are on; its client lives on the SIP stack. */
    val ldapModule: LdapModule? by lazy {
        // Evaluated once: if the flags change later, the module or null from the first read stays.
        if (settings.getBool(ESetting.FeatureLdap) && settings.getBool(ESetting.LdapEnabled)) {
            // Reading sipStackManager here forces the SIP stack to exist before LdapModule is
            // made.
            sipStackManager
            LdapModule(settings)
        } else null
    }

    /**
     * Uses the graph's SipStackManager, the same one that ldapModule forces into being.
     */
    val phoneCtrl: PhoneController by lazy { PhoneController(app, sipStackManager) }

    val provisioning: Provisioning by lazy { Provisioning(settings) }

    val briaApiNotifications: NotificationBriaApi by lazy { NotificationBriaApi(app, settings) }

    /**
     * Built from settings; xmppBuddies, sipBuddies, chatRoomApi, notificationsHandler and the
     * BroadWorks module share this instance.
     */
    val accounts: IAccounts by lazy { Accounts(settings) }

    val xmppBuddies: XmppBuddies by lazy { XmppBuddies(accounts) }

    val sipBuddies: SipBuddies by lazy { SipBuddies(accounts) }

    val teams: TeamsModule by lazy { TeamsModule() }

    val collaborationController: CollaborationController by lazy { CollaborationController() }

    /** The API server (WebSocket or, with FeatureIPC, the service's Messenger); made when first used. */
    val briaServerController: WebApiController by lazy {
        // The presence manager, presence statuses, device features, permission checker, system
        // services and foreground observable are made here for this controller only; the lambda
        // makes a new FindContactResult for each number asked about.
        WebApiController(
            app, accounts, OwnPresenceManager(), collaborationController, briaApiNotifications,
            callLogDatabase, phoneCtrl, DeviceFeatures(app), { number -> FindContactResult(number) },
            PermissionChecker(app), settings, PresenceStatuses(), provisioning, SystemServices(app),
            BackgroundOrForegroundObservable(), app, app.contentResolver
        )
    }

    /**
     * One chat repository, shared by imData and chatRoomApi.
     */
    val CHAT_REPO: ChatRepoImpl by lazy { ChatRepoImpl() }

    val imData: ImData by lazy { ImData(CHAT_REPO) }

    val chatRoomApi: ChatRoomApiImpl by lazy { ChatRoomApiImpl(accounts, CHAT_REPO) }

    val chatApi: ChatApi by lazy { ChatApi(chatRoomApi) }

    val singleTouchToCallHelper: SingleTouchToCallHelper by lazy { SingleTouchToCallHelper(settings) }

    val isComposingSource: IsComposingSource by lazy { IsComposingSource() }

    val conversationReads: ConversationReads by lazy { ConversationReads() }

    /**
     * Looked up once, on first read.
     */
    val notificationManager: NotificationManager by lazy { app.getSystemService(android.content.Context.NOTIFICATION_SERVICE) as NotificationManager }

    val notificationStatus: NotificationStatus by lazy { NotificationStatus(app) }

    /** Made at the app's start; keeps the missed-call notification in step with the call log. */
    val notificationsHandler: NotificationsHandler by lazy {
        // Passes appScope, the graph's process-wide scope, rather than a screen's scope.
        NotificationsHandler(app, appScope, accounts, callLogRepo, pttCallLogRepo, settings)
    }

    /** The remote-debug server's connection (a stand-in here) and the controller that answers it. */
    val remoteDebugServer: RemoteDebugServer by lazy { RemoteDebugServer() }

    val remoteDebugController: RemoteDebugController by lazy {
        RemoteDebugController(app, settings, accounts, remoteDebugServer)
    }

    /**
     * Made on the first read of broadWorksModule even while the feature is off, since takeIf
     * receives the built module. The flag is then checked on each read, so turning
     * FeatureBroadWorks on or off takes effect without rebuilding.
     */
    private val broadworks: BroadworksModule by lazy { BroadworksModule(settings, accounts) }

    /** The BroadWorks integration while its feature is on, else null. */
    val broadWorksModule: BroadworksModule?
        get() = broadworks.takeIf { settings.getBool(ESetting.FeatureBroadWorks) }
}
