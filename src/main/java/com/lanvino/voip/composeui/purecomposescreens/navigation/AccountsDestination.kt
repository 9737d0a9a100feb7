/*
 * Navigation content for the accounts screen; as a composable (NavBackStackEntry) -> Unit it can
 * be handed straight to a destination.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen.ComposeAccountsScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class AccountsDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Called during composition, so the title is set again on each recomposition.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeAccountsScreen.label)
        ComposeAccountsScreen()
    }
}
