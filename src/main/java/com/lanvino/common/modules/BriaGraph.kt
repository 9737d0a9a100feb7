package com.lanvino.common.modules

import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.telephony.TelephonyManager
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.branding.Theme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The application's object graph: each part is made once, when first used, from the application
 * that [init] hands in. Kotlin reads the parts as properties (BriaGraph.settings), Java through
 * BriaGraph.INSTANCE.getSettings(); the getX() functions serve the Kotlin callers that use that
 * form.
 */
object BriaGraph {
    /** Lets Kotlin code reach the graph in the Java form BriaGraph.INSTANCE.x. */
    val INSTANCE: BriaGraph
        get() = this

    private lateinit var app: BriaApplication

    fun init(application: BriaApplication) {
        app = application
    }

    @get:JvmName("application")
    val application: BriaApplication
        get() = app

    fun getApplication(): BriaApplication = app

    val appScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @get:JvmName("settings")
    val settings: Settings by lazy { Settings(app) }

    fun getSettings(): Settings = settings

    val theme: Theme by lazy { Theme(app) }

    @get:JvmName("branding")
    val branding: Branding by lazy { Branding(settings) }

    fun getBranding(): Branding = branding

    val networkStateReceiver: NetworkStateReceiver by lazy { NetworkStateReceiver(app).also { it.register() } }

    fun getString(id: Int): String = app.getString(id)

    val favoritesApi: FavoritesApiImpl by lazy { FavoritesApiImpl(app, settings) }

    val phoneCtrl: PhoneController by lazy { PhoneController() }

    val telephonyManager: TelephonyManager by lazy { TelephonyManager() }
}
