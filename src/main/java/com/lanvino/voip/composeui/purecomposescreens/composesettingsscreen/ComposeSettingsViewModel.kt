package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

/** The settings row chosen on a large tablet; ComposeNoScreen when no row is highlighted. */
class ComposeSettingsViewModel : ViewModel() {
    var navigateFromSettingsScreenWhenInTabletMode by mutableStateOf(ComposeScreens.ComposeNoScreen.route)

    fun markAsSelected(route: String) {
        navigateFromSettingsScreenWhenInTabletMode = route
    }
}
