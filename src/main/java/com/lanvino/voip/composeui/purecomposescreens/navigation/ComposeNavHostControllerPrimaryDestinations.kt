/*
 * Each public destination function builds its destination object and runs it on the entry from
 * currentEntry(), so these functions work only when called inside a NavHost destination, where
 * that cast holds. The same ComposeMainViewModel is handed to every destination, so they all share
 * it. navigateTo gives the tab-style back stack the navigation bar uses. settingsRowNavigation
 * sends a settings row to the primary controller or to the second pane.
 * roomMembersAddMembersAction turns the add-members route pattern into a concrete route.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE_ADD_MEMBERS
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings.BrowseCallRecordingsScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

// The destination bodies of ComposeNavHostControllerPrimary: each runs its destination class on
// the back stack entry being shown.

/** Inside a NavHost destination the view model store owner is the destination's entry. */
@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

/**
 * A new destination object is made on each call, and the entry it gets is the one whose view model
 * store owner is current.
 */
@Composable
fun dialerDestination(model: ComposeMainViewModel) = DialerDestination(model)(currentEntry())

@Composable
fun contactsDestination(model: ComposeMainViewModel) = ContactsDestination(model)(currentEntry())

@Composable
fun messagingDestination(model: ComposeMainViewModel) = MessagingDestination(model)(currentEntry())

@Composable
fun historyDestination(model: ComposeMainViewModel) = HistoryDestination(model)(currentEntry())

/**
 * This one goes straight to the screen, with no destination class and no model, so nothing here
 * sets the toolbar title.
 */
@Composable
fun browseCallRecordingsDestination() = BrowseCallRecordingsScreen()

/**
 * The phone flag and both navigation targets are passed through unchanged to SettingsDestination.
 */
@Composable
fun settingsDestination(
    model: ComposeMainViewModel,
    isDevicePhone: Boolean,
    navHostController: NavHostController,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit
) = SettingsDestination(model, isDevicePhone, navHostController, navigateSecondaryNavControllerTo)(currentEntry())

@Composable
fun endUserPortalDestination(model: ComposeMainViewModel) = EndUserPortalDestination(model)(currentEntry())

@Composable
fun accountsDestination(model: ComposeMainViewModel) = AccountsDestination(model)(currentEntry())

@Composable
fun preferencesDestination(model: ComposeMainViewModel) = PreferencesDestination(model)(currentEntry())

@Composable
fun helpDeskAssistantDestination(model: ComposeMainViewModel) = HelpDeskAssistantDestination(model)(currentEntry())

@Composable
fun aboutBriaEnterpriseDestination(model: ComposeMainViewModel) = AboutBriaEnterpriseDestination(model)(currentEntry())

/**
 * The bundle may be null. AddMembersDestination makes a fresh one only when the entry has a
 * called-from argument. It skips its dialog reset when startDestination is the create room route.
 */
@Composable
fun addMembersDestination(bundle: Bundle?, model: ComposeMainViewModel, startDestination: String) =
    AddMembersDestination(bundle, model, startDestination)(currentEntry())

@Composable
fun developerDestination(model: ComposeMainViewModel) = DeveloperDestination(model)(currentEntry())

@Composable
fun instantMessagingDestination(model: ComposeMainViewModel) = InstantMessagingDestination(model)(currentEntry())

@Composable
fun joinRoomDestination(model: ComposeMainViewModel) = JoinRoomDestination(model)(currentEntry())

/**
 * Create room gets the controller itself, so it can navigate from inside its own content.
 */
@Composable
fun createRoomDestination(model: ComposeMainViewModel, navHostController: NavHostController) =
    CreateRoomDestination(model, navHostController)(currentEntry())

/**
 * Room members gets both the start bundle and the controller. It can navigate on its own, for
 * example through roomMembersAddMembersAction.
 */
@Composable
fun roomMembersDestination(bundle: Bundle?, model: ComposeMainViewModel, navHostController: NavHostController) =
    RoomMembersDestination(bundle, model, navHostController)(currentEntry())

/** A navigation item opens its route once, over the graph's start destination. */
fun navigateTo(navController: NavController, screen: ComposeScreens) {
    navController.navigate(screen.route) {
        // Everything above the start destination is popped and its state saved. With dialer as
        // start, going to contacts and then messaging leaves a stack of dialer, messaging.
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
        // Picking the tab that is already on top does not push a second copy of it.
        launchSingleTop = true
        // Coming back to a tab restores the state saved when popUpTo removed it.
        restoreState = true
    }
}

/** Settings rows open on the primary controller on a phone, and in the second pane otherwise. */
fun settingsRowNavigation(
    isDevicePhone: Boolean,
    navHostController: NavHostController,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit
): (ComposeScreens) -> Unit = { screen ->
    if (isDevicePhone) navHostController.navigate(screen.route) else navigateSecondaryNavControllerTo(screen)
}

/** Room members' "add members": opens add members, telling it which screen id it came from. */
fun roomMembersAddMembersAction(
    startingScreen: String,
    navHostController: NavHostController
): () -> Unit = {
    navHostController.navigate(
        ComposeScreens.ComposeAddMembersScreen.route.substringBefore('?') +
                "?$COMPOSE_ADD_MEMBERS_SCREEN_TITTLE=$COMPOSE_ADD_MEMBERS_SCREEN_TITTLE_ADD_MEMBERS" +
                "&$COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID=$startingScreen" +
                "&$COMPOSE_ADD_MEMBERS_SCREEN_CALLED_FROM=$startingScreen"
    )
}
