/*
 * Hosts a second Compose navigation graph of settings screens and gives the caller its controller,
 * so the caller can drive this pane. A destination listener tells the caller whether leaving for
 * the older navigation is allowed at the current destination. The graph opens on an empty route.
 * Settings rows push their screens onto this same controller's back stack. The view model is
 * passed only to the settings and developer screens.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.ComposeSettings
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen.ComposeAboutBriaEnterpriseScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen.ComposeAccountsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen.ComposeAdvancedSettingsScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.conferencescreen.ComposeConferenceScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.enduserportalscreen.ComposeEndUserPortal
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpdeskassistant.ComposeHelpDeskAssistantScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpscreen.ComposeHelpScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.preferencesscreen.ComposePreferencesScreen
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * Each recomposition first hands the controller to the caller, then registers the listener once,
 * then builds the graph.
 */
@ExperimentalAnimationApi
@ExperimentalFoundationApi
@Composable
fun ComposeNavHostControllerSecondary(
    controller: NavHostController = rememberNavController(),
    startDestination: String,
    bundle: Bundle? = null,
    composeMainViewModel: ComposeMainViewModel,
    returnNavHostController: (NavHostController) -> Unit,
    navigateBackToOldBriaNavigationAllowed: (Boolean) -> Unit,
) {
    // This runs on every recomposition, not once. Because rememberNavController keeps one
    // instance, the caller normally receives the same controller each time.
    returnNavHostController(controller)
    // Also fires for the initial empty route, so the caller starts with the flag set to false. The
    // one listener is removed when this composable leaves the composition.
    val reportLeaveAllowed by rememberUpdatedState(navigateBackToOldBriaNavigationAllowed)
    // Keyed on the controller, so a different controller disposes the old listener and registers a
    // new one. The callback is read through rememberUpdatedState, so a new lambda from the caller
    // does not re-register the listener.
    DisposableEffect(controller) {
        val listener = object : NavController.OnDestinationChangedListener {
            override fun onDestinationChanged(
                navController: NavController,
                destination: NavDestination,
                arguments: Bundle?
            ) {
                // going back to the old navigation is only allowed from the settings screen
                when (destination.route) {
                    // For example, going from settings to accounts reports false. Popping back to
                    // settings reports true again.
                    ComposeScreens.ComposeSettingsScreen.route -> {
                        reportLeaveAllowed(true)
                    }
                    else -> {
                        reportLeaveAllowed(false)
                    }
                }
            }
        }
        controller.addOnDestinationChangedListener(listener)
        onDispose { controller.removeOnDestinationChangedListener(listener) }
    }
    // The empty route shows nothing, so this pane stays blank until the caller navigates. Route
    // strings pushed by the caller or by settings must match the ones declared below, or navigate
    // will find no destination.
    NavHost(navController = controller, startDestination = ComposeScreens.ComposeEmptyScreen.route) {
        composable(ComposeScreens.ComposeEmptyScreen.route) {

            //not being used
        }

        // This route shows nothing, like the empty route. Arriving here reports false.
        composable(ComposeScreens.ComposeDialerScreen.route) {

            //not being used
        }

        composable(
            ComposeScreens.ComposeSettingsScreen.route
        ) {
            // Rows chosen here open in this same pane.
            ComposeSettings(
                mainViewModel = composeMainViewModel,
                navigateTo = { controller.navigate(it.route) }
            )
        }

        // These row screens take no arguments and ignore their back stack entry. Being on any of
        // them reports false.
        composable(ComposeScreens.ComposeEndUserPortalScreen.route) {
            ComposeEndUserPortal()
        }

        composable(ComposeScreens.ComposeAccountsScreen.route) {
            ComposeAccountsScreen()
        }

        composable(ComposeScreens.ComposePreferencesScreen.route) {
            ComposePreferencesScreen()
        }

        composable(ComposeScreens.ComposeAdvancedSettingsScreen.route) {
            ComposeAdvancedSettingsScreen()
        }

        composable(ComposeScreens.ComposeConferencesScreen.route) {
            ComposeConferenceScreen()
        }

        composable(ComposeScreens.ComposeHelpScreen.route) {
            ComposeHelpScreen()
        }

        composable(ComposeScreens.ComposeHelpDeskAssistantScreen.route) {
            ComposeHelpDeskAssistantScreen()
        }

        composable(ComposeScreens.ComposeAboutBriaEnterpriseScreen.route) {
            ComposeAboutBriaEnterpriseScreen()
        }

        //composable screens above this point: the settings rows' screens, shown in this pane on tablets

        composable(ComposeScreens.ComposeDeveloperScreen.route) {
            // This is the only destination besides settings that receives the shared view model.
            // Like the row screens, it reports false.
            ComposeDeveloperScreen(
                composeMainViewModel = composeMainViewModel
            )
        }
    }
}
