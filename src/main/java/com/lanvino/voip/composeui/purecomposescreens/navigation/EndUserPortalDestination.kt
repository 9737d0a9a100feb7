/*
 * Composable destination for the end user portal; its only side effect is setting the toolbar
 * title in the shared main view model.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.enduserportalscreen.ComposeEndUserPortal
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class EndUserPortalDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Runs on every composition of this destination, not once per navigation.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeEndUserPortalScreen.label)
        ComposeEndUserPortal()
    }
}
