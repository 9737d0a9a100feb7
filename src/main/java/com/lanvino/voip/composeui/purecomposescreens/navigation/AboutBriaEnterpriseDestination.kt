/*
 * Draws the about screen as a navigation destination after setting the shared toolbar title to its
 * label.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen.ComposeAboutBriaEnterpriseScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class AboutBriaEnterpriseDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      // Runs on each recomposition, so coming back to this entry restores its title.
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeAboutBriaEnterpriseScreen.label)
      ComposeAboutBriaEnterpriseScreen()
    }
  }
