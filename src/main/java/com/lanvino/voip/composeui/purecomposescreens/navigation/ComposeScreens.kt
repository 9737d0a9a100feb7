/*
 * The app's screens are objects of one sealed class, each a single shared instance that holds a
 * route, a label, two icons and three navigation flags. Navigation code matches a screen by
 * comparing its route with the current destination's route. Badge state lives on each object, so
 * every bar that draws the same object shows the same badge. jetpackComposeListOfScreens gathers
 * most of these objects into one ordered list.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
import com.lanvino.voip.composeui.accessories.COMPOSE_ROOM_MEMBERS

/**
 * The compose routes. Each route string is unique; the navigation flags say in which of the
 * bottom bar, tablet rail and landscape side rail a screen may stand. The badge is state, so a
 * change redraws the navigation that shows it.
 */
sealed class ComposeScreens(
    val route: String,
    val label: String,
    val iconSelected: Int = R.drawable.ic_nav_selected,
    val iconUnselected: Int = R.drawable.ic_nav_unselected,
    val showInPortraitBottomNavigation: Boolean = false,
    val showInTabletNavigation: Boolean = false,
    val showInLandscapeSideNavigation: Boolean = false,
) {
    /**
     * The value is Compose state, so any composable that reads it during composition redraws when
     * it changes. The portrait bar picks a badged or plain icon from it.
     */
    var showBadge: Boolean by mutableStateOf(false)
    /**
     * The portrait bar draws this text only while showBadge is true. The landscape item always
     * lays it out and hides it with alpha.
     */
    var badgeText: String by mutableStateOf("")

    /**
     * The arguments go in order: selected icon, unselected icon, then the portrait bottom, tablet
     * and landscape side flags, all true here.
     */
    object ComposeDialerScreen : ComposeScreens("composeDialerScreen", "Dialer",
        R.drawable.ic_nav_dialer_selected, R.drawable.ic_nav_dialer, true, true, true)
    object ComposeContactsScreen : ComposeScreens("composeContactsScreen", "Contacts",
        R.drawable.ic_nav_contacts_selected, R.drawable.ic_nav_contacts, true, true, true)
    /**
     * Messaging sets all three navigation flags, as dialer and contacts do.
     */
    object ComposeMessagingScreen : ComposeScreens("composeMessagingScreen", "Messaging",
        R.drawable.ic_nav_messaging_selected, R.drawable.ic_nav_messaging, true, true, true)
    /** The messaging tab as the navigation shows it with a badge: the same route as messaging. */
    object ComposeNavigationMessagingScreenWithBadge : ComposeScreens(ComposeMessagingScreen.route, "Messaging",
        R.drawable.ic_nav_messaging_selected, R.drawable.ic_nav_messaging, true, true, true)
    /**
     * ComposeBottomNavigation shows the bar on this route no matter which developer flags are set.
     */
    object ComposeHistoryScreen : ComposeScreens("composeHistoryScreen", "History",
        R.drawable.ic_nav_history_selected, R.drawable.ic_nav_history, true, true, true)
    /**
     * Only the tablet flag is named, so settings is skipped by the landscape item loop, which
     * filters on showInPortraitBottomNavigation.
     */
    object ComposeSettingsScreen : ComposeScreens("composeSettingsScreen", "Settings",
        R.drawable.ic_nav_settings_selected, R.drawable.ic_nav_settings, showInTabletNavigation = true)
    /**
     * From here on, screens keep the generic icons and no navigation flags, so no bar or rail
     * draws them. They are reached by route only.
     */
    object ComposeEndUserPortalScreen : ComposeScreens("composeEndUserPortalScreen", "End User Portal")
    object ComposeAccountsScreen : ComposeScreens("composeAccountsScreen", "Accounts")
    object ComposePreferencesScreen : ComposeScreens("composePreferencesScreen", "Preferences")
    object ComposeAdvancedSettingsScreen : ComposeScreens("composeAdvancedSettingsScreen", "Advanced Settings")
    object ComposeConferencesScreen : ComposeScreens("composeConferencesScreen", "Conferences")
    object ComposeHelpScreen : ComposeScreens("composeHelpScreen", "Help")
    object ComposeHelpDeskAssistantScreen : ComposeScreens("composeHelpDeskAssistantScreen", "Help Desk Assistant")
    /**
     * The route string differs from the object's name. Destinations take only the label from here.
     */
    object ComposeAboutBriaEnterpriseScreen : ComposeScreens("composeAboutScreen", "About")
    object ComposeDeveloperScreen : ComposeScreens("composeDeveloperScreen", "Developer")
    object ComposeJoinRoomScreen : ComposeScreens("composeJoinRoomScreen", "Join Room")
    object ComposeInstantMessagingScreen : ComposeScreens("composeInstantMessagingScreen", "Instant Messaging")
    /**
     * AddMembersDestination compares its startDestination with this route to decide whether to
     * skip its dialog reset.
     */
    object ComposeCreateRoomScreen : ComposeScreens("composeCreateRoomScreen", "Create Room")
    /**
     * The route is a pattern with three query placeholders, so navigation must fill them in.
     * roomMembersAddMembersAction keeps the part before the question mark and appends the title,
     * the screen id and the called-from value.
     */
    object ComposeAddMembersScreen : ComposeScreens(
        "composeAddMembersScreen?$COMPOSE_ADD_MEMBERS_SCREEN_TITTLE={$COMPOSE_ADD_MEMBERS_SCREEN_TITTLE}" +
                "&$COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID={$COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID}" +
                "&$COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM={$COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM}",
        "Add Members")
    /**
     * One query placeholder carries the room members argument. Callers substitute it the same way.
     */
    object ComposeRoomMembersScreen : ComposeScreens(
        "composeRoomMembersScreen?$COMPOSE_ROOM_MEMBERS={$COMPOSE_ROOM_MEMBERS}", "Room Members")
    object ComposeBrowseCallRecordings : ComposeScreens("composeBrowseCallRecordings", "Call Recordings")
    /**
     * This screen and the next have empty labels, so any toolbar title taken from them is blank.
     */
    object ComposeEmptyScreen : ComposeScreens("composeEmptyScreen", "")
    object ComposeNoScreen : ComposeScreens("composeNoScreen", "")
}

/**
 * Twenty screens are listed in declaration order. The badged messaging object, the empty screen
 * and the no screen object are left out.
 */
val jetpackComposeListOfScreens: List<ComposeScreens> = listOf(
    ComposeScreens.ComposeDialerScreen,
    ComposeScreens.ComposeContactsScreen,
    ComposeScreens.ComposeMessagingScreen,
    ComposeScreens.ComposeHistoryScreen,
    ComposeScreens.ComposeSettingsScreen,
    ComposeScreens.ComposeEndUserPortalScreen,
    ComposeScreens.ComposeAccountsScreen,
    ComposeScreens.ComposePreferencesScreen,
    ComposeScreens.ComposeAdvancedSettingsScreen,
    ComposeScreens.ComposeConferencesScreen,
    ComposeScreens.ComposeHelpScreen,
    ComposeScreens.ComposeHelpDeskAssistantScreen,
    ComposeScreens.ComposeAboutBriaEnterpriseScreen,
    ComposeScreens.ComposeDeveloperScreen,
    ComposeScreens.ComposeJoinRoomScreen,
    ComposeScreens.ComposeInstantMessagingScreen,
    ComposeScreens.ComposeCreateRoomScreen,
    ComposeScreens.ComposeAddMembersScreen,
    ComposeScreens.ComposeRoomMembersScreen,
    ComposeScreens.ComposeBrowseCallRecordings,
)
