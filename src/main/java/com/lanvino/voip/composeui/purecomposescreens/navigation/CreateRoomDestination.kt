/*
 * Shows the create room screen as a navigation destination. It sets the toolbar title, refreshes
 * the account state of the activity-scoped create room view model and opens add members when the
 * screen's callback fires.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITTLE
import com.lanvino.voip.composeui.accessories.COMPOSE_ADD_MEMBERS_SCREEN_TITLE_SELECT_MEMBERS
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomScreen
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel

class CreateRoomDestination(private val mainViewModel: ComposeMainViewModel,
    private val navHostController: NavHostController) {
  @Composable
  operator fun invoke(it: NavBackStackEntry) {
    mainViewModel.setToolbarTitle(ComposeScreens.ComposeCreateRoomScreen.label)
    val owner = LocalContext.current as ComponentActivity
    // Scoped to the activity, so the model outlives this back stack entry. refreshAccountState
    // runs on every recomposition.
    val model = viewModel<ComposeCreateRoomViewModel>(owner)
    model.refreshAccountState()
    // "Add participants" opens add members, whose selection is this room's participants.
    ComposeCreateRoomScreen {
      // Drops everything from the first '?' of the route and appends the title argument, so
      // AddMembersDestination labels the toolbar with tAddParticipant.
      navHostController.navigate(ComposeScreens.ComposeAddMembersScreen.route.substringBefore('?') +
              "?$COMPOSE_ADD_MEMBERS_SCREEN_TITTLE=$COMPOSE_ADD_MEMBERS_SCREEN_TITLE_SELECT_MEMBERS")
    }
  }
}
