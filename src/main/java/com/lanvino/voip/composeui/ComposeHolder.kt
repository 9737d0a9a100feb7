/*
 * Hosts the Jetpack Compose UI inside a classic AbstractScreen and keeps the state it needs in
 * ComposeHolderPresenter. setComposeContent picks the start route from a numeric screen id in the
 * incoming bundle; without one it falls back to the route saved by onStop, or to the history
 * screen. Theme, keyboard, orientation and current destination live in the presenter: the
 * composable reads them as parameters and writes them back through callbacks. Events raised by the
 * composable arrive as a Flow and are handed to JetpackComposeEventsCollector, which calls back
 * into this screen. A back-press LiveData observer, added in onCreate and removed in onDestroy,
 * drives back navigation inside Compose.
 */
package com.lanvino.voip.composeui

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.navigation.compose.rememberNavController
import com.lanvino.common.databinding.ComposeScreenHolderBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import com.lanvino.common.uiframework.keyboard.SoftKeyboard
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.CALL_LOG_HISTORY
import com.lanvino.voip.composeui.accessories.CALL_LOG_RECORDING_EXPLORER
import com.lanvino.voip.composeui.accessories.COMPOSE_RESTORE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.COMPOSE_UNKNOWN_SCREEN
import com.lanvino.voip.composeui.accessories.CREATE_ROOM
import com.lanvino.voip.composeui.accessories.INSTANT_MESSAGING
import com.lanvino.voip.composeui.accessories.JOIN_ROOM
import com.lanvino.voip.composeui.accessories.ROOM_MEMBERS
import com.lanvino.voip.composeui.accessories.ROOM_SETTINGS
import com.lanvino.voip.composeui.accessories.SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM
import com.lanvino.voip.composeui.accessories.SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP
import com.lanvino.voip.composeui.accessories.SELECT_USERS_TO_FORWARD_MESSAGE_TO
import com.lanvino.voip.composeui.accessories.SETTINGS
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeBriaMaterialTheme
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

private const val TAG = "ComposeHolder"

class ComposeHolder : AbstractScreen<ComposeHolderPresenter,ComposeScreenHolderBinding> (), SoftKeyboard.KeyboardListener {
    /**
     * Setting null detaches this screen from the keyboard held so far, and setting a keyboard
     * attaches this screen to it; the field is updated after either step.
     */
    var keyboard: SoftKeyboard? = null
        set(value) {
            if (value == null) {
                field?.detachListener(this)
            } else {
                value.attachListener(this)
            }
            field = value
        }

    /**
     * Mirrors keyboard state into the presenter, where setComposeContent reads it as
     * isSoftKeyboardOpen and softKeyboardHeightInPx; closing resets the height to 0.
     */
    override fun onSoftKeyboardOpen(keyboardHeightPx: Int) {
        presenter.softKeyboardOpen=true
        presenter.softKeyboardHeightInPx=keyboardHeightPx
        super.onSoftKeyboardOpen(keyboardHeightPx)
    }

    override fun onSoftKeyboardClosed() {
        presenter.softKeyboardOpen=false
        presenter.softKeyboardHeightInPx=0
        super.onSoftKeyboardClosed()
        }

    /**
     * Delegates only to the KeyboardListener implementation, named explicitly through the
     * qualified super call.
     */
    override fun onOpened(keyboardHeight: Int) {
        super<SoftKeyboard.KeyboardListener>.onOpened(keyboardHeight)
    }

    override fun onClosed() {
        super<SoftKeyboard.KeyboardListener>.onClosed()
    }

    /**
     * Read from the global theme each time the content composes, not cached.
     */
    private val isDarkMode : Boolean
        get() = BriaGraph.theme.isDarkMode

    /**
     * When the back-press LiveData emits true the presenter navigates back inside Compose; false
     * is ignored.
     */
    val observer = Observer<Boolean> { canLeave ->
        if (canLeave) presenter.composeNavigateBack() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate: current parent $parent")
        // The orientation is captured now, but the presenter field is assigned inside a coroutine
        // on this screen's scope rather than inline.
        val currentOrientation = resources.configuration.orientation
        this.scope.launch { setStartOrientation(currentOrientation, this@ComposeHolder) }


        setComposeContent(savedInstanceState,"onCreate")
        // deviceType is always set to Phone here, while the detected phone check is stored
        // separately in briaDetectedDeviceTypeIsPhone.
        presenter.deviceType = DeviceType.Phone
        presenter.briaDetectedDeviceTypeIsPhone= AndroidUtils.Screen.isPhone(activity)

        // Bound to the activity's lifecycle rather than this screen's, which is why onDestroy
        // removes the observer explicitly.
        screenManager.backIsPressedLiveData.observe(activity, observer)
    }

    override fun onBackPressed(isFromHW: Boolean): Boolean {
        return super.onBackPressed(isFromHW)
    }

    /**
     * Resolves the start route from the bundle's screen id; a null bundle, or an id matching no
     * branch (getInt yields 0 for a missing key), gives the empty route. Each matched id also
     * records the route in the presenter. Example: an id equal to SETTINGS yields the settings
     * route.
     */
    fun setComposeContent(bundle:Bundle?,from:String) {
        // numeric screen ids passed in the "composeStartsWithScreen" extra
        var startingRoute: String = when(bundle?.getInt(COMPOSE_STARTING_SCREEN)){
            INSTANT_MESSAGING ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeInstantMessagingScreen.route)
                ComposeScreens.ComposeInstantMessagingScreen.route
            }
            SETTINGS -> {
                presenter.setNewStartingScreen(ComposeScreens.ComposeSettingsScreen.route)
                ComposeScreens.ComposeSettingsScreen.route
            }
            JOIN_ROOM ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeJoinRoomScreen.route)
                ComposeScreens.ComposeJoinRoomScreen.route
            }
            SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeAddMembersScreen.route)
                ComposeScreens.ComposeAddMembersScreen.route
            }
            SELECT_USERS_TO_FORWARD_MESSAGE_TO ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeAddMembersScreen.route)
                ComposeScreens.ComposeAddMembersScreen.route
            }
            SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeRoomMembersScreen.route)
                ComposeScreens.ComposeRoomMembersScreen.route
            }
            ROOM_MEMBERS, ROOM_SETTINGS ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeRoomMembersScreen.route)
                ComposeScreens.ComposeRoomMembersScreen.route
            }
            CREATE_ROOM ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeCreateRoomScreen.route)
                ComposeScreens.ComposeCreateRoomScreen.route
            }
            CALL_LOG_HISTORY ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeHistoryScreen.route)
                ComposeScreens.ComposeHistoryScreen.route
            }
            CALL_LOG_RECORDING_EXPLORER ->{
                presenter.setNewStartingScreen(ComposeScreens.ComposeBrowseCallRecordings.route)
                ComposeScreens.ComposeBrowseCallRecordings.route
            }
            else -> {
                ""
            }
        }

        // The bundle is kept only when it carries a screen id, so onRestoreState can rebuild the
        // same start later.
        bundle?.apply {
            if(containsKey(COMPOSE_STARTING_SCREEN)){
                presenter.saveStartingBundle(this)
            }
        }
        var startingBundle = bundle
        // With no id, the route saved by saveCurrentStartingScreen is used; null, empty or
        // COMPOSE_UNKNOWN_SCREEN falls back to the history screen. Any saved numeric id is also
        // copied into the bundle.
        if(startingRoute.isEmpty()){
            val savedRoute = restoreLayoutStartingScreen()
            if(savedRoute==COMPOSE_UNKNOWN_SCREEN || savedRoute.isNullOrEmpty())
                startingRoute=ComposeScreens.ComposeHistoryScreen.route
            else
                startingRoute=savedRoute
            startingBundle = restoreLayoutVariationsForScreens(bundle)
        }

        // ComposeView looks up a ViewTreeLifecycleOwner when it attaches, so the activity is set
        // as owner on the root view before setContent.
        binding.root.rootView.setViewTreeLifecycleOwner(activity)

        binding.composeHolder.setContent {
            // The dark palette is used if any of the three sources reports dark mode.
            ComposeBriaMaterialTheme(colorPallet=presenter.currentTheme,
                isDarkTheme =  isDarkMode || isDarkTheme || presenter.currentThemeIsDarkMode) {

                Log.d(TAG, "setComposeContent: presenter:${presenter.currentJetpackComposeStartingScreen} startingString:$startingRoute")
                val navController = rememberNavController()
                val secondaryNavController = rememberNavController()
                // A non-empty starting screen held by the presenter wins over the route computed
                // in this call, so rebuilding the content keeps the earlier start.
                val currentStartingScreen = if(presenter.currentJetpackComposeStartingScreen.isEmpty()) startingRoute else presenter.currentJetpackComposeStartingScreen
                // Each callback writes into the presenter, not composable state, so a later
                // setComposeContent call passes the same values back in.
                ComposeMainScreen(
                    navHostControllerPrimary = navController,
                    navHostControllerSecondary = secondaryNavController,
                    startDestination = currentStartingScreen,
                    startBundle = startingBundle,
                    currentOrientation = presenter.deviceOrientation,
                    deviceType = presenter.deviceType,
                    currentTheme = presenter.currentTheme,
                    composeSetNewTheme = { newTheme->presenter.currentTheme=newTheme },
                    isDarkMode = presenter.currentThemeIsDarkMode,
                    composeSetNewDarkMode = { themeIsDarkMode -> presenter.currentThemeIsDarkMode = themeIsDarkMode},
                    isSoftKeyboardOpen = presenter.softKeyboardOpen,
                    softKeyboardHeightInPx = presenter.softKeyboardHeightInPx,
                    composeNavigationController = { navController ->
                        presenter.initializeComposeNavController(navController)
                    },
                    setCurrentDeviceOrientation = { orientation->
                        presenter.deviceOrientation = orientation
                    },
                    currentJetpackComposePrimaryNavigationDestination = { item ->
                        presenter.currentJetpackComposePrimaryNavigationDestination=item
                    },
                    jetpackComposeEvents = { sharedFlow->
                        processJetpackComposeEvents(sharedFlow)
                    },
                    jetpackComposeDialogEvents = { },

                )
            }
        }
    }
    internal val PHONE_ITEM_ACTIONS_DIALOG = 13631493

    /**
     * The collector currently running for the Compose event flow, or null before any content has
     * been set.
     */
    private var jetpackComposeEventsJob: Job? = null

    /**
     * Collection runs in this screen's scope, which ends when the screen is destroyed. Each call
     * replaces the collector of the content set before.
     */
    internal fun processJetpackComposeEvents(sharedFlow:Flow<JetpackComposeEventsForHolder>){
        // Cancelling first keeps two collectors from both handling each event after the content is
        // rebuilt. Dispatchers.Main.immediate runs the collector on the main thread, where it
        // shows toasts and dialogs.
        jetpackComposeEventsJob?.cancel()
        jetpackComposeEventsJob = scope.launch(Dispatchers.Main.immediate) {
            sharedFlow.collect(JetpackComposeEventsCollector(this@ComposeHolder))
        }
    }
    /**
     * Allows leaving Compose navigation before triggering the back press that leaves it.
     */
    internal fun leaveCompose(event: JetpackComposeEventsForHolder.LeaveCompose){
        screenManager.canLeaveComposeNavigation()
        screenManager.onBackBackPressed()
    }

    /**
     * A new configuration bundle is treated like a fresh start bundle and rebuilds the whole
     * content.
     */
    override fun onNewConfig(newConfig: Bundle?) {
        setComposeContent(newConfig,"onNewConfig")
        super.onNewConfig(newConfig)
    }

    override fun onRestoreState(state: Bundle) {
        // Rebuilds from the bundle stored by setComposeContent, not from the restored state.
        setComposeContent(presenter.startingBundle,"onRestoreState")
        super.onRestoreState(state)
    }

    override fun onDestroy(finishing: Boolean) {
        // Without this the observer would stay registered on the activity after this screen is
        // destroyed.
        screenManager.backIsPressedLiveData.removeObserver(observer)
        super.onDestroy(finishing)
    }

    override fun getPresenterClass(): Class<out ComposeHolderPresenter> = ComposeHolderPresenter::class.java
    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): ComposeScreenHolderBinding = ComposeScreenHolderBinding.inflate(inflater)

    override fun getTitle(): String = activity.getString(R.string.tSettings)

    override fun onPause(finishing: Boolean) {
        super.onPause(finishing)
    }

    override fun onStop(finishing: Boolean) {
        // The destination is saved before super.onStop so a later setComposeContent without an id
        // can restore it.
        saveCurrentStartingScreen()
        super.onStop(finishing)
    }

    private fun saveCurrentStartingScreen(){
        // Maps the presenter's current primary destination to a saved route. For add members and
        // room members it also saves the numeric id. Destinations not listed save nothing and
        // leave the earlier value in place.
        when(presenter.currentJetpackComposePrimaryNavigationDestination) {
            ComposeScreens.ComposeJoinRoomScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeJoinRoomScreen.route)
            }
            ComposeScreens.ComposeAddMembersScreen.route ->{
                // Ids 34 and 35 restore add members, 36 restores room members. Any other id, or no
                // bundle or key, restores create room.
                if(presenter.startingBundle!=null && presenter.startingBundle?.containsKey(COMPOSE_STARTING_SCREEN)!!){
                    if(presenter.startingBundle?.getInt(COMPOSE_STARTING_SCREEN) == SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP){
                        save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeAddMembersScreen.route)
                        save(COMPOSE_STARTING_SCREEN,SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP)
                    }else if(presenter.startingBundle?.getInt(COMPOSE_STARTING_SCREEN) == SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM) {
                        save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeRoomMembersScreen.route)
                        save(COMPOSE_STARTING_SCREEN,SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM)
                    }
                    else if(presenter.startingBundle?.getInt(COMPOSE_STARTING_SCREEN) == SELECT_USERS_TO_FORWARD_MESSAGE_TO) {
                        save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeAddMembersScreen.route)
                        save(COMPOSE_STARTING_SCREEN,SELECT_USERS_TO_FORWARD_MESSAGE_TO)
                    }else{
                        save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeCreateRoomScreen.route)
                    }
                }else{
                    save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeCreateRoomScreen.route)
                }
            }
            ComposeScreens.ComposeSettingsScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeSettingsScreen.route)
            }
            ComposeScreens.ComposeHistoryScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeHistoryScreen.route)
            }
            ComposeScreens.ComposeInstantMessagingScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeInstantMessagingScreen.route)
            }
            ComposeScreens.ComposeCreateRoomScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeCreateRoomScreen.route)
            }
            ComposeScreens.ComposeMessagingScreen.route -> {
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeMessagingScreen.route)
            }
            ComposeScreens.ComposeRoomMembersScreen.route ->{
                // A present bundle saves its id, which is 0 when the key is absent; no bundle
                // saves no id.
                presenter.startingBundle?.getInt(COMPOSE_STARTING_SCREEN)?.apply {
                    save(COMPOSE_STARTING_SCREEN, this)
                }
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeRoomMembersScreen.route)
            }
            ComposeScreens.ComposeBrowseCallRecordings.route ->{
                save(COMPOSE_RESTORE_STARTING_SCREEN,ComposeScreens.ComposeBrowseCallRecordings.route)
            }
        }

    }

    private fun restoreLayoutStartingScreen():String? {
        // restore returns an untyped value, and the cast fails if something other than a String
        // was stored under this key.
        return restore(COMPOSE_RESTORE_STARTING_SCREEN) as String?
    }

    /**
     * Writes the saved id into the caller's bundle in place and returns that same bundle; a null
     * bundle stays null, so no saved id is applied.
     */
    private fun restoreLayoutVariationsForScreens(bundle: Bundle?): Bundle? {
        if(bundle!=null){
            if((restore(COMPOSE_STARTING_SCREEN)!=null))
                bundle.putInt(COMPOSE_STARTING_SCREEN, restore(COMPOSE_STARTING_SCREEN) as Int)
        }

        return bundle
    }


    /**
     * The dialog id used by the collector's phone item action event opens a bottom sheet holding
     * the PHONE_ACTION_SELECT screen with the given bundle; every other id goes to super.
     */
    override fun createDialog(which: Int, bundle: Bundle?): Dialog? {
        if(which==PHONE_ITEM_ACTIONS_DIALOG)
        return ScreenHolderDialog.builder(
            activity)
            .screen(EMainScreenList.PHONE_ACTION_SELECT )
            .bottomSheet()
            .bundle(bundle)
            .build()
        return super.createDialog(which, bundle)
    }

    /** Hands the orientation read in onCreate to the compose content. */
    private fun setStartOrientation(orientation: Int, composeHolder: ComposeHolder) {
        // Any value other than landscape, including undefined, maps to Portrait.
        composeHolder.presenter.deviceOrientation =
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) DeviceOrientation.Landscape else DeviceOrientation.Portrait
    }
}
