/*
 * Draws the join room screen as a navigation destination, setting the toolbar title and passing on
 * the main view model's icon size.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom.ComposeJoinRoomScreen

class JoinRoomDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeJoinRoomScreen.label)
      // The icon size is read from the main view model at each recomposition.
      ComposeJoinRoomScreen(mainViewModel.iconSize)
    }
  }
