/*
 * Shows one empty box filling all available space in solid black, with no parameters and no state.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.advancedsettingsscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeAdvancedSettingsScreen() {

    // The black is fixed rather than taken from the theme, so it looks the same in every theme.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Black))

}
