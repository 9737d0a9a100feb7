/*
 * Builds the primary navigation graph by mapping each ComposeScreens route to a destination
 * function that gets the shared ComposeMainViewModel, with some destinations also getting the
 * controller, the incoming bundle or the start route. Before the graph is built, a bundle that
 * carries the starting-screen key is handed to the model. A destination-change listener on the
 * controller reports each new route to both the caller's callback and the model. The listener is
 * removed when the composable leaves composition. Settings can also reach a secondary controller
 * through the lambda passed in.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
import com.lanvino.voip.composeui.accessories.COMPOSE_ROOM_MEMBERS
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen.ComposeAdvancedSettingsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.conferencescreen.ComposeConferenceScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen.ComposeHelpScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Log tag used by the destination listener below; as a top-level public constant it is visible
 * across the whole package.
 */
const val TAG = "ComposeNavHostControllerPrimary"

/**
 * The model defaults to a ComposeMainViewModel scoped to the hosting activity, so LocalContext
 * must be a ComponentActivity, or the cast throws ClassCastException during composition.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeNavHostControllerPrimary(
    navHostController: NavHostController,
    model: ComposeMainViewModel = viewModel(
        ComposeMainViewModel::class.java,
        LocalContext.current as ComponentActivity
    ),
    startDestination: String,
    bundle: Bundle?,
    isDevicePhone: Boolean = true,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
    /** receives the route of the current primary navigation destination */
    currentJetpackComposePrimaryNavigationDestination: (destination: String) -> Unit,
) {

    // This runs on every recomposition, so setNavigationBundle is called again each time while the
    // bundle holds the starting-screen key; a null bundle, or one without the key, leaves the
    // model untouched.
    if (bundle != null) {
        if (bundle.containsKey(COMPOSE_STARTING_SCREEN)) {
            model.setNavigationBundle(bundle)
        }
    }

    // Report the current primary navigation destination, through one listener that is removed
    // when this composable leaves the composition
    val reportDestination by rememberUpdatedState(currentJetpackComposePrimaryNavigationDestination)
    // The effect is keyed on the controller and the model, so if either instance changes,
    // onDispose removes the old listener before a new one is added and only one stays registered;
    // the callback is read through rememberUpdatedState, so a new lambda from the caller does not
    // restart the effect.
    DisposableEffect(navHostController, model) {
        val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
            Log.d(TAG, "ComposeNavHostControllerPrimary destination: ${destination.route}")
            // destination.route is nullable, and toString on null yields the text "null", so a
            // route-less destination is still reported, as that string, to the callback and the
            // model.
            reportDestination(destination.route.toString())
            with(model) {
                setCurrentDeviceDestination(destination.route.toString())
            }
        }
        // If the controller already has a current back stack entry, it calls the new listener at
        // once, so the caller and the model learn the route without waiting for the next
        // navigation.
        navHostController.addOnDestinationChangedListener(listener)
        onDispose { navHostController.removeOnDestinationChangedListener(listener) }
    }

    // startDestination must be one of the routes registered below; it is also passed on to
    // addMembersDestination.
    NavHost(
        navHostController,
        startDestination,
        modifier = Modifier.background(ComposeApplicationTheme.colors.background)
    ) {

        // Dialer screen Composable
        composable(ComposeScreens.ComposeDialerScreen.route) {
            dialerDestination(model)
        }

        // Contacts Screen Composable
        composable(ComposeScreens.ComposeContactsScreen.route) {
            contactsDestination(model)
        }

        // Messaging Screen Composable
        composable(ComposeScreens.ComposeMessagingScreen.route) {
            messagingDestination(model)
        }

        // History Screen Composable
        composable(ComposeScreens.ComposeHistoryScreen.route) {
            historyDestination(model)
        }

        // settings Screen Composable
        composable(ComposeScreens.ComposeSettingsScreen.route) {
            // Settings is the only destination here that receives isDevicePhone and
            // navigateSecondaryNavControllerTo, alongside this controller.
            settingsDestination(
                model,
                isDevicePhone,
                navHostController,
                navigateSecondaryNavControllerTo
            )

        }

        // end user Screen Composable
        composable(ComposeScreens.ComposeEndUserPortalScreen.route) {
            endUserPortalDestination(model)
        }

        // Accounts Screen Composable
        composable(ComposeScreens.ComposeAccountsScreen.route) {
            accountsDestination(model)
        }

        // Preferences Screen Composable
        composable(ComposeScreens.ComposePreferencesScreen.route) {
            preferencesDestination(model)
        }

        // Advance Settings Screen Composable
        composable(ComposeScreens.ComposeAdvancedSettingsScreen.route) {
            // These three screens set the toolbar title inline from their ComposeScreens label
            // instead of inside a destination helper; the call repeats on each recomposition of
            // the entry.
            model.setToolbarTitle(ComposeScreens.ComposeAdvancedSettingsScreen.label)
            ComposeAdvancedSettingsScreen()
        }

        // Conference Screen Composable
        composable(ComposeScreens.ComposeConferencesScreen.route) {
            model.setToolbarTitle(ComposeScreens.ComposeConferencesScreen.label)
            ComposeConferenceScreen()
        }

        // Help Screen Composable
        composable(ComposeScreens.ComposeHelpScreen.route) {
            model.setToolbarTitle(ComposeScreens.ComposeHelpScreen.label)
            ComposeHelpScreen()
        }

        composable(ComposeScreens.ComposeHelpDeskAssistantScreen.route) {
            helpDeskAssistantDestination(model)
        }

        composable(ComposeScreens.ComposeAboutBriaEnterpriseScreen.route) {
            aboutBriaEnterpriseDestination(model)
        }

        // Developer Screen Composable
        composable(ComposeScreens.ComposeDeveloperScreen.route) {
            developerDestination(model)
        }

        // Join Room Screen Composable
        composable(ComposeScreens.ComposeJoinRoomScreen.route) {
            joinRoomDestination(model)
        }

        composable(ComposeScreens.ComposeInstantMessagingScreen.route) {
            instantMessagingDestination(model)
        }


        composable(
            ComposeScreens.ComposeCreateRoomScreen.route
        ) {
            // The controller is passed as a named argument, the same way roomMembersDestination
            // gets it.
            createRoomDestination(
                model,
                navHostController = navHostController
            )
        }

        // Add members Screen Composable
        composable(
            ComposeScreens.ComposeAddMembersScreen.route,
            arguments = listOf(
                // the title of the screen
                navArgument(
                    COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
                ) {
                    // Both arguments are declared nullable, so null is an accepted value for the
                    // screen title and the screen id.
                    nullable = true
                },
                navArgument(
                    COMPOSE_ADD_MEMBERS_SCREEN_SCREEN_ID
                ) {
                    nullable = true
                }
            )
        ) {
            // The entry's own arguments are not passed here; the helper gets the activity bundle,
            // the model and the start route instead.
            addMembersDestination(bundle, model, startDestination)
        }

        // Room Members Screen
        composable(
            ComposeScreens.ComposeRoomMembersScreen.route,
            arguments = listOf(
                // the members of the room
                navArgument(
                    COMPOSE_ROOM_MEMBERS
                ) {
                    // A Long argument with default 0L, so an entry opened without it reads 0 for
                    // the room members value.
                    type = NavType.LongType
                    defaultValue = 0L
                }
            )
        ) {
            // Like add members, this helper takes the activity bundle rather than the back stack
            // entry's arguments.
            roomMembersDestination(
                bundle,
                model,
                navHostController = navHostController
            )
        }

        // Browse Call Recordings Screen
        composable(ComposeScreens.ComposeBrowseCallRecordings.route) {
            // This is the only destination called with no arguments, so it gets neither the model
            // nor the controller.
            browseCallRecordingsDestination()
        }

        // The route a compose dialog starts on when none was named
        composable(ComposeScreens.ComposeNoScreen.route) { }

    }
}
