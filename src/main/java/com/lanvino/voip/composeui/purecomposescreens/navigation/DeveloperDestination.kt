/*
 * Draws the developer settings screen as a navigation destination after setting the toolbar title,
 * and hands the screen the shared main view model.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.ComposeDeveloperScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class DeveloperDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeDeveloperScreen.label)
      // The screen gets the same main view model that owns the toolbar title.
      ComposeDeveloperScreen(composeMainViewModel = mainViewModel)
    }
  }
