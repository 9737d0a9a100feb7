/*
 * Holds the compose main screen's layout and navigation state, plus three one-way event streams.
 * Screens push events through the three send functions, which tryEmit into private
 * MutableSharedFlows exposed read-only as Flows, and whatever collects each flow acts on them.
 * Device, theme, size and navigation-list fields are public snapshot properties that any screen
 * can read or overwrite. Destination, toolbar title and navigation bundle change only through
 * their setters. Badge counts are not stored here but written as text onto the shared screen
 * objects of jetpackComposeListOfScreens.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.modules.BriaGraph
import com.lanvino.voip.composeui.DeviceOrientation
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.navigation.jetpackComposeListOfScreens
import com.lanvino.voip.composeui.theme.ColorPallet
import com.lanvino.voip.ui.main.shared.MainDrawer
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * State of the compose main screen, shared by every compose screen of the activity. Fields the
 * screens draw from are snapshot state, so a change redraws them. The three event families go
 * to the native holder, to a compose dialog, and to the main screen itself.
 */
class ComposeMainViewModel : ViewModel() {

    /**
     * The base is open rather than sealed, so a when expression over these events needs an else
     * branch, and collectors tell events apart by type checks.
     */
    open class JetpackComposeEventsForHolder {
        class NavigateToConversationWithBuddy(val buddies: List<Buddy>) : JetpackComposeEventsForHolder()
        class NavigateToConversationOneOnOneUsingBundle(val bundle: Bundle) : JetpackComposeEventsForHolder()
        class NavigateToRoomWhereId(val id: Long) : JetpackComposeEventsForHolder()
        class NavigateToRoomDetailsScreenWhereRoomId(val id: Long) : JetpackComposeEventsForHolder()
        class ShowShortToast(val msg: String) : JetpackComposeEventsForHolder()
        class ShowLongToast(val msg: String) : JetpackComposeEventsForHolder()
        class ShowPhoneItemActionDialog(val bundle: Bundle) : JetpackComposeEventsForHolder()
        /** route: the route compose was left from. */
        class LeaveCompose(val route: String?) : JetpackComposeEventsForHolder()
        class OnNavigationBackPressForceStayInJetpackCompose(val forceStay: Boolean) : JetpackComposeEventsForHolder()
        class ForwardMessageTo(val buddies: List<Buddy>, val isItSingleMessage: Boolean) : JetpackComposeEventsForHolder()
    }

    open class JetpackComposeEventsForDialog {
        class LeaveCompose(val bundle: Bundle) : JetpackComposeEventsForDialog()
        class NavigateToRoomWhereId(val id: Long) : JetpackComposeEventsForDialog()
        class ShowLongToast(val msg: String) : JetpackComposeEventsForDialog()
        class ShowShortToast(val msg: String) : JetpackComposeEventsForDialog()
    }

    open class JetpackComposeEventsInsideCompose {
        /** route: the route the back action was taken on. */
        class ToolbarNavigateBack(val route: String?) : JetpackComposeEventsInsideCompose()
    }

    /**
     * No replay and 16 extra buffer slots: an event emitted while nobody collects is discarded,
     * and tryEmit returns false once 16 events are waiting on a slow collector.
     */
    private val holderEvents = MutableSharedFlow<JetpackComposeEventsForHolder>(extraBufferCapacity = 16)
    private val dialogEvents = MutableSharedFlow<JetpackComposeEventsForDialog>(extraBufferCapacity = 16)
    private val insideEvents = MutableSharedFlow<JetpackComposeEventsInsideCompose>(extraBufferCapacity = 16)
    val composeHolderEventsFlow: Flow<JetpackComposeEventsForHolder> = holderEvents
    val composeDialogEventsFlow: Flow<JetpackComposeEventsForDialog> = dialogEvents
    val composeInsideEventsFlow: Flow<JetpackComposeEventsInsideCompose> = insideEvents

    /**
     * tryEmit never suspends, so these can be called from plain click handlers; its Boolean result
     * is not checked.
     */
    fun sendNewEvent(event: JetpackComposeEventsInsideCompose) { insideEvents.tryEmit(event) }
    fun sendNewEventToHolder(event: JetpackComposeEventsForHolder) { holderEvents.tryEmit(event) }
    fun sendNewEventToDialog(event: JetpackComposeEventsForDialog) { dialogEvents.tryEmit(event) }

    var softKeyboardOpen by mutableStateOf(false)
    var softKeyboardHeightInPx by mutableStateOf(0)
    var orionDeviceType by mutableStateOf(DeviceType.Phone)
    var currentDeviceOrientation by mutableStateOf(DeviceOrientation.Portrait)
    var deviceType by mutableStateOf(DeviceType.Phone)
    var rememberLastDeviceDevForcedType by mutableStateOf(DeviceType.Phone)
    var currentTheme by mutableStateOf(ColorPallet.BRIA_BRANDING)
    var darkMode by mutableStateOf(false)

    /**
     * Reads through currentDeviceDestination still go to snapshot state, so a composable reading
     * it redraws whenever setCurrentDeviceDestination changes the value.
     */
    private var currentDestination by mutableStateOf("")
    val currentDeviceDestination: String get() = currentDestination
    fun setCurrentDeviceDestination(destination: String) { currentDestination = destination }

    // Developer overrides; Unknown means not forced.
    var devForceOrientation by mutableStateOf(DeviceOrientation.Unknown)
    var devForceDeviceType by mutableStateOf(DeviceType.Unknown)
    var devForceShowTabletRailNavigationVisibility by mutableStateOf(false)
    var devForcePhoneNavigationVisibility by mutableStateOf(true)
    var devForcePhoneSideNavigation by mutableStateOf(false)
    var devForcePhoneBottomNavigation by mutableStateOf(false)
    var devForceDrawer by mutableStateOf(false)
    var devForceDrawerBadgeVisibility by mutableStateOf(false)
    var devForceDrawerBadgeText by mutableStateOf("")
    var drawerBadgeVisibility by mutableStateOf(false)
    var drawerBadgeText by mutableStateOf("")
    /**
     * Built once, when the view model is created, from BriaGraph.settings; it is a plain val and
     * not snapshot state.
     */
    val mainDrawer = MainDrawer(BriaGraph.settings)

    private var title by mutableStateOf("")
    val toolbarTitle: String get() = title
    fun setToolbarTitle(toolbarTitle: String) { title = toolbarTitle }

    var iconSize: Dp by mutableStateOf(24.dp)
    var badgeTextSize: TextUnit by mutableStateOf(10.sp)
    var badgeSize: Dp by mutableStateOf(16.dp)
    /**
     * Unlike the Dp and TextUnit sizes around it, this is a bare Int with no unit attached.
     */
    var bottomNavigationTrackSize by mutableStateOf(56)
    var statusScreenIconSize: Dp by mutableStateOf(96.dp)
    var navigationIconsShowText by mutableStateOf(ShowTextUnderNavigationIcons.WHEN_SELECTED)
    /**
     * Every enum value in declaration order: NEVER, WHEN_SELECTED, SHOW_ALL_TIME.
     */
    val navigationBottomPossibleStates: List<ShowTextUnderNavigationIcons> = ShowTextUnderNavigationIcons.values().toList()

    var bottomNavigationItems: List<ComposeScreens> by mutableStateOf(listOf(
        ComposeScreens.ComposeDialerScreen,
        ComposeScreens.ComposeContactsScreen,
        ComposeScreens.ComposeMessagingScreen,
        ComposeScreens.ComposeHistoryScreen
    ))
    /**
     * The initial value is computed once, at construction, from the four default bottom items plus
     * settings, giving five entries. Later assignments to bottomNavigationItems do not change this
     * list.
     */
    var drawerNavigationItems: List<ComposeScreens> by mutableStateOf(
        bottomNavigationItems + ComposeScreens.ComposeSettingsScreen
    )
    /**
     * Both rail lists take a copy of jetpackComposeListOfScreens, filtered by per-screen flags
     * when the view model is created, and are never refiltered afterwards.
     */
    var phoneNavigationRailItems: List<ComposeScreens> by mutableStateOf(
        jetpackComposeListOfScreens.filter { it.showInLandscapeSideNavigation }
    )
    var tabletNavigationRailItems: List<ComposeScreens> by mutableStateOf(
        jetpackComposeListOfScreens.filter { it.showInTabletNavigation }
    )

    /** Counts the badge of the screen with this route up or down; a count of 0 hides it. */
    fun addOrRemoveBadgeForScreen(screenName: String, increment: Boolean = false, decrement: Boolean = false) {
        // Every screen whose route equals screenName is updated, and none if nothing matches. Text
        // that is empty or not a number counts as 0. For example, "3" with decrement becomes 2,
        // shown as "2". An empty badge with increment becomes "1" and the badge is shown. An empty
        // badge with decrement stays at 0, so the text is cleared and the badge hidden. Passing
        // both flags leaves the count unchanged, because the increment runs first.
        jetpackComposeListOfScreens.filter { it.route == screenName }.forEach { screen ->
            var count = screen.badgeText.toIntOrNull() ?: 0
            if (increment) count++
            if (decrement && count > 0) count--
            screen.badgeText = if (count > 0) count.toString() else ""
            screen.showBadge = count > 0
        }
    }

    var secondaryNavigationCurrentScreenToShow by mutableStateOf("")

    /**
     * This is a plain field, not snapshot state, so setting it causes no redraw. Readers get the
     * last bundle set, or null before the first call.
     */
    private var bundle: Bundle? = null
    val navigationBundle: Bundle? get() = bundle
    fun setNavigationBundle(navigationBundle: Bundle) { bundle = navigationBundle }
}
