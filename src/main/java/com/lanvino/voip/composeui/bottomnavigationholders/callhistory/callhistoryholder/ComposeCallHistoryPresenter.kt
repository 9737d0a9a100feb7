package com.lanvino.voip.composeui.bottomnavigationholders.callhistory.callhistoryholder

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.voip.composeui.theme.ColorPallet

/**
 * Keeps ComposeCallHistoryHolder's theme across recreation of its views; snapshot state, so a
 * change redraws the content.
 */
class ComposeCallHistoryPresenter : AbstractPresenter() {
    var currentTheme by mutableStateOf(ColorPallet.BRIA_BRANDING)
    private val currentThemeIsDarkMode = mutableStateOf(false)

    fun getCurrentThemeIsDarkMode(): Boolean = currentThemeIsDarkMode.value
}
