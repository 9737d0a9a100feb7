/*
 * Preferences destination as a composable function object: it labels the toolbar through the
 * shared view model, then draws the preferences UI.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.preferencesscreen.ComposePreferencesScreen
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class PreferencesDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // The title is updated before the preferences content composes.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposePreferencesScreen.label)
        ComposePreferencesScreen()
    }
}
