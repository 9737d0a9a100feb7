/*
 * Draws the top app bar for the main Compose screen, choosing it from the current navigation
 * route. ComposeMainTopAppBar matches the route: room and member screens get their own toolbars,
 * the recordings browser gets ToolbarWithBackOrCloseButton, and every other route gets a generic
 * TopAppBar. The generic bar shows either a drawer button with a badge or a back arrow, sized and
 * labelled from ComposeMainViewModel state such as toolbarTitle, iconSize and the badge fields.
 * Back presses in the generic bar are posted to the view model as events instead of popping the
 * navigation stack, while the add-members callback may call navigateUp itself.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BadgedBox
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForDialog
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsInsideCompose
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomToolbar
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersToolbar
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens.*
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme


/**
 * The first branch and the final else make the same call with the same arguments, so a listed
 * route and an unknown route render the same bar; adding a route to that list changes nothing on
 * screen.
 */
@ExperimentalComposeUiApi
@Composable
fun ComposeMainTopAppBar(
  viewModel: ComposeMainViewModel,
  bundle: Bundle? = null,
  navHostController: NavHostController,
  navBackStackEntryCurrentDestination: String,
  startingDestination: String,
  launchDrawer: () -> Unit
) {
  // History is tested outside listOf but lands in the same branch as the listed routes.
  if (navBackStackEntryCurrentDestination in listOf(
      ComposeSettingsScreen.route,
      ComposeEndUserPortalScreen.route,
      ComposeAccountsScreen.route,
      ComposePreferencesScreen.route,
      ComposeConferencesScreen.route,
      ComposeAboutBriaEnterpriseScreen.route,
      ComposeDialerScreen.route,
      ComposeContactsScreen.route,
      ComposeMessagingScreen.route,
      ComposeDeveloperScreen.route,
    ) || navBackStackEntryCurrentDestination == ComposeHistoryScreen.route
  ) {
    ShowTopAppBarWithBackOptionOrDrawer(
      viewModel,
      navHostController,
      navBackStackEntryCurrentDestination,
      startingDestination,
      launchDrawer
    )
  } else if (navBackStackEntryCurrentDestination == ComposeCreateRoomScreen.route) {
    ComposeCreateRoomToolbar(
      iconSize = viewModel.iconSize,
      showBackButton = true
    )
  } else if (navBackStackEntryCurrentDestination == ComposeJoinRoomScreen.route) {
    ComposeJoinRoomToolbar(
      iconSize = viewModel.iconSize,
      showBackButton = true
    )
  } else if (navBackStackEntryCurrentDestination == ComposeAddMembersScreen.route) {
    // The bundle and startingDestination are passed so the add-members screen can tell whether it
    // was the first screen opened in this graph.
    ComposeAddMembersToolbar(
      showBackButton = true,
      startBundle = bundle,
      mainViewModel = viewModel,
      navHostController = navHostController,
      iconSize = viewModel.iconSize,
      screenStartedAddMembersScreen = startingDestination,
      navigateBack = {
        Log.d(
          TAG,
          "ComposeMainTopAppBar: current: \$${navHostController.currentDestination?.route} starting: ${startingDestination}"
        )
        if (navHostController.currentDestination?.route == startingDestination) {
          // When the current route equals startingDestination, add-members was the entry screen
          // and there is nothing in this graph to pop. A phone posts ToolbarNavigateBack, a large
          // tablet posts LeaveCompose with an empty Bundle to the dialog channel, and any other
          // device type gets no event at all.
          if (viewModel.orionDeviceType == DeviceType.Phone)
            viewModel.sendNewEvent(
              JetpackComposeEventsInsideCompose.ToolbarNavigateBack(navHostController.currentDestination?.route)
            )
          if (viewModel.orionDeviceType == DeviceType.LargeTablet) {
            viewModel.sendNewEventToDialog(
              JetpackComposeEventsForDialog.LeaveCompose(Bundle())
            )
          }
        } else {
          // Add-members was reached from another screen in this graph, so one entry is popped here
          // directly.
          navHostController.navigateUp()
        }
      }
    )
  } else if (navBackStackEntryCurrentDestination == ComposeRoomMembersScreen.route) {
    ComposeRoomMembersToolbar(
      iconSize = viewModel.iconSize,
      showBackButton = true
    )
  } else if (navBackStackEntryCurrentDestination == ComposeBrowseCallRecordings.route) {
    // This screen gets its own back-or-close toolbar, driven only by the controller and not by the
    // view model.
    ToolbarWithBackOrCloseButton(navHostController)
  } else {
    ShowTopAppBarWithBackOptionOrDrawer(
      viewModel,
      navHostController,
      navBackStackEntryCurrentDestination,
      startingDestination,
      launchDrawer
    )
  }
}

/**
 * Builds the generic bar, whose navigation icon is chosen by route unless devForceDrawer overrides
 * it.
 */
@Composable
private fun ShowTopAppBarWithBackOptionOrDrawer(
  viewModel: ComposeMainViewModel,
  navHostController: NavHostController,
  navBackStackEntryCurrentDestination: String,
  startingDestination: String,
  launchDrawer: () -> Unit
) {
  // The title is read from toolbarTitle on each recomposition, so changing that view model value
  // retitles the bar.
  TopAppBar(
    title = { Text(text = viewModel.toolbarTitle) },
    navigationIcon = {
      if (viewModel.devForceDrawer) {
        // devForceDrawer is checked first and beats every route rule, so even a settings route
        // shows the drawer while it is on.
        ShowBadgeAndDrawerIcon(viewModel, launchDrawer)
      } else if (navBackStackEntryCurrentDestination == ComposeSettingsScreen.route ||
        navBackStackEntryCurrentDestination == ComposeEndUserPortalScreen.route ||
        navBackStackEntryCurrentDestination == ComposeAccountsScreen.route ||
        navBackStackEntryCurrentDestination == ComposePreferencesScreen.route ||
        navBackStackEntryCurrentDestination == ComposeConferencesScreen.route ||
        navBackStackEntryCurrentDestination == ComposeAboutBriaEnterpriseScreen.route
      )
        ShowToolbarBackAction(navHostController)
      else if (
        navBackStackEntryCurrentDestination == ComposeDialerScreen.route ||
        navBackStackEntryCurrentDestination == ComposeContactsScreen.route ||
        navBackStackEntryCurrentDestination == ComposeMessagingScreen.route ||
        navBackStackEntryCurrentDestination == ComposeHistoryScreen.route
      ) {
        // The four main tab routes get the drawer. For example, Dialer shows the drawer, Accounts
        // shows the back arrow, and an unlisted route falls through to the back arrow.
        ShowBadgeAndDrawerIcon(viewModel, launchDrawer)
      } else {
        ShowToolbarBackAction(navHostController)
      }
    },
    backgroundColor = ComposeApplicationTheme.colors.background,
    contentColor = ComposeApplicationTheme.colors.primary,
  )
}

/**
 * The default viewModel is fetched from the hosting activity, which must be a ComponentActivity or
 * the cast throws. Both callers in this file pass viewModel explicitly.
 */
@Composable
private fun ShowBadgeAndDrawerIcon(
  viewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
  launchDrawer: () -> Unit
) {
  // The whole box fills the navigation slot and is clickable, so a tap anywhere in that slot opens
  // the drawer, not just a tap on the icon.
  Box(
    modifier = Modifier
      .clickable(onClick = launchDrawer)
      .background(ComposeApplicationTheme.colors.background)
      .fillMaxSize(),
    contentAlignment = Alignment.CenterStart
  ) {
    // The badge shows when either the real flag or the developer flag is on.
    BadgedBox(badge = {
      if (viewModel.drawerBadgeVisibility || viewModel.devForceDrawerBadgeVisibility) {
        val cardShape = RoundedCornerShape(
          23.dp
        )
        // The card is badgeSize square with 23 dp corners. Its red fill comes from the Text
        // background filling the card, not from the card itself.
        Card(
          modifier = Modifier
            .size(viewModel.badgeSize),
          shape = cardShape,
        ) {
          // Developer text wins only when its flag is on and the text is non-empty. Otherwise the
          // real badge text is shown, even while the developer flag forces visibility.
          Text(
            text = if (viewModel.devForceDrawerBadgeVisibility && viewModel.devForceDrawerBadgeText.isNotEmpty())
              viewModel.devForceDrawerBadgeText
            else
              viewModel.drawerBadgeText,
            modifier = Modifier
              .background(Color.Red)
              .fillMaxSize(),
            color = Color.White,
            fontSize = viewModel.badgeTextSize,
            textAlign = TextAlign.Center
          )
        }
      }
    }) {
      // The menu icon is the content of the BadgedBox, so the badge is drawn anchored to it.
      Icon(
        ImageVector.vectorResource(id = R.drawable.ic_baseline_menu_24),
        contentDescription = "Menu Btn",
        modifier = Modifier.size(viewModel.iconSize),
        tint = ComposeApplicationTheme.colors.primary
      )
    }
  }
}

/**
 * This composable does not navigate. It posts ToolbarNavigateBack with the current route, and
 * whoever consumes that event decides what happens. Its viewModel is always the activity-scoped
 * default, since neither caller passes one.
 */
@Composable
private fun ShowToolbarBackAction(
  controller: NavHostController,
  viewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
  IconButton(
    onClick = {
      viewModel.sendNewEvent(
        JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
          controller.currentDestination?.route
        )
      )
    }
  ) {
    // The content description comes from a string resource, so screen readers announce the
    // localised label.
    Icon(
      painterResource(id = R.drawable.ic_arrow_back_48dp),
      stringResource(id = R.string.tGoUp),
      modifier = Modifier.size(viewModel.iconSize),
      tint = ComposeApplicationTheme.colors.onBackground
    )
  }
}
