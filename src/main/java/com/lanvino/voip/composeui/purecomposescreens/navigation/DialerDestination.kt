/*
 * Draws the dialer screen as a navigation destination, setting the shared toolbar title to the
 * dialer label first.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.lanvino.voip.composeui.purecomposescreens.dialerscreen.ComposeDialerScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class DialerDestination(private val mainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(
      it: NavBackStackEntry,
    ) {
      // Repeated on each recomposition, so the title follows this entry.
      mainViewModel.setToolbarTitle(ComposeScreens.ComposeDialerScreen.label)
      ComposeDialerScreen()
    }
  }
