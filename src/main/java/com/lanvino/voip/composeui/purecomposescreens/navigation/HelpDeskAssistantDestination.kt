/*
 * Draws the help desk assistant screen as a navigation destination after setting the shared
 * toolbar title to its label.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpdeskassistant.ComposeHelpDeskAssistantScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class HelpDeskAssistantDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      // Runs on each recomposition before the screen draws, so the title matches this entry.
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeHelpDeskAssistantScreen.label)
      ComposeHelpDeskAssistantScreen()
    }
  }
