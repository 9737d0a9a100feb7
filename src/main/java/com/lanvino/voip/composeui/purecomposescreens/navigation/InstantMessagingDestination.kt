/*
 * Draws the messaging screen as the instant messaging destination after setting the shared toolbar
 * title to that destination's label.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.ComposeMessagingScreen

class InstantMessagingDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      // Runs on every recomposition of this entry.
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeInstantMessagingScreen.label)
      ComposeMessagingScreen()
    }
  }
