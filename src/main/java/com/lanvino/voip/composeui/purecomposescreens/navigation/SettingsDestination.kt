/*
 * Settings destination content that also carries routing inputs: whether the device is a phone,
 * the primary NavHostController, and a callback that moves a secondary nav controller to a given
 * ComposeScreens entry.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.ComposeSettings
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class SettingsDestination(
    private val mainViewModel: ComposeMainViewModel,
    private val isDevicePhone: Boolean,
    private val navHostController: NavHostController,
    private val navigateSecondaryNavControllerTo: (ComposeScreens) -> Unit,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeSettingsScreen.label)
        // ComposeSettings gets the view model plus one navigateTo action that
        // settingsRowNavigation builds from the three routing inputs.
        ComposeSettings(
            mainViewModel = mainViewModel,
            navigateTo = settingsRowNavigation(
                isDevicePhone,
                navHostController,
                navigateSecondaryNavControllerTo
            ),
        )
    }
}
