package com.lanvino.voip.composeui

import android.os.Bundle
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.composeui.theme.ColorPallet

/**
 * Keeps ComposeHolder's state across recreation of its views. The fields the compose content
 * reads are snapshot state, so a change redraws it.
 */
class ComposeHolderPresenter : AbstractPresenter() {
    var softKeyboardOpen by mutableStateOf(false)
    var softKeyboardHeightInPx by mutableStateOf(0)
    var deviceType by mutableStateOf(DeviceType.Phone)
    var briaDetectedDeviceTypeIsPhone = true
    var deviceOrientation by mutableStateOf(DeviceOrientation.Portrait)
    var currentTheme by mutableStateOf(ColorPallet.BRIA_BRANDING)
    var currentThemeIsDarkMode by mutableStateOf(false)

    /** The route the compose content starts on; empty until a start id names one. */
    var currentJetpackComposeStartingScreen by mutableStateOf("")
        private set
    /** The route of the primary navigation's current destination. */
    var currentJetpackComposePrimaryNavigationDestination = ""

    /** The last start bundle that carried a screen id. */
    var startingBundle: Bundle? = null
        private set

    private var navController: NavHostController? = null

    fun setNewStartingScreen(route: String) {
        currentJetpackComposeStartingScreen = route
    }

    fun saveStartingBundle(bundle: Bundle) {
        startingBundle = bundle
    }

    fun initializeComposeNavController(navHostController: NavHostController) {
        navController = navHostController
    }

    /** Back inside compose: one destination back on the primary navigation. */
    fun composeNavigateBack() {
        navController?.popBackStack()
    }
}
