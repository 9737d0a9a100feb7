/*
 * Renders call history as navigation content, first updating the shared toolbar title so the
 * toolbar names the screen being shown.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.composecallhistory.ComposeCallHistoryScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class HistoryDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // No arguments are read from the entry.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeHistoryScreen.label)
        ComposeCallHistoryScreen()
    }
}
