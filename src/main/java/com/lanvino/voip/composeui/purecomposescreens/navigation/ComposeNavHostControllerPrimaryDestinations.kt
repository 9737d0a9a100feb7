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

// The destination bodies of ComposeNavHostControllerPrimary: each runs its
// ComposeNavHostControllerPrimaryLambdaN on the back stack entry being shown.

fun composeNavHostControllerPrimaryTag(): String = "ComposeNavHostControllerPrimary"

/** Inside a NavHost destination the view model store owner is the destination's entry. */
@Composable
private fun currentEntry(): NavBackStackEntry = LocalViewModelStoreOwner.current as NavBackStackEntry

@Composable
fun composeNavHostControllerPrimary2(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda2(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary3(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda3(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary4(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda4(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary5(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda5(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimaryLambda1() = BrowseCallRecordingsScreen()

@Composable
fun composeNavHostControllerPrimary6(
    model: ComposeMainViewModel,
    isDevicePhone: Boolean,
    navHostController: NavHostController,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit
) = ComposeNavHostControllerPrimaryLambda6(model, isDevicePhone, navHostController, navigateSecondaryNavControllerTo)(currentEntry())

@Composable
fun composeNavHostControllerPrimary7(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda7(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary8(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda8(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary9(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda9(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary13(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda13(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary14(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda14(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary21(bundle: Bundle?, model: ComposeMainViewModel, startDestination: String) =
    ComposeNavHostControllerPrimaryLambda21(bundle, model, startDestination)(currentEntry())

@Composable
fun composeNavHostControllerPrimary15(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda15(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary17(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda17(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary16(model: ComposeMainViewModel) = ComposeNavHostControllerPrimaryLambda16(model)(currentEntry())

@Composable
fun composeNavHostControllerPrimary18(model: ComposeMainViewModel, navHostController: NavHostController) =
    ComposeNavHostControllerPrimaryLambda18(model, navHostController)(currentEntry())

@Composable
fun composeNavHostControllerPrimary23(bundle: Bundle?, model: ComposeMainViewModel, navHostController: NavHostController) =
    ComposeNavHostControllerPrimaryLambda23(bundle, model, navHostController)(currentEntry())

/** A navigation item opens its route once, over the graph's start destination. */
fun navigateTo(navController: NavController, screen: ComposeScreens) {
    navController.navigate(screen.route) {
        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
        launchSingleTop = true
        restoreState = true
    }
}

/** Settings rows open on the primary controller on a phone, and in the second pane otherwise. */
fun ComposeNavHostControllerPrimarySettingsCallback(
    isDevicePhone: Boolean,
    navHostController: NavHostController,
    navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit
): (ComposeScreens) -> Unit = { screen ->
    if (isDevicePhone) navHostController.navigate(screen.route) else navigateSecondaryNavControllerTo(screen)
}

/** Room members' "add members": opens add members, telling it which screen id it came from. */
fun ComposeNavHostControllerPrimaryRoomMembersBack(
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
