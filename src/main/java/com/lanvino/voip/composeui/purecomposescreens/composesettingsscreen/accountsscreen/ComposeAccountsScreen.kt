/*
 * Shows one empty full-size box in solid yellow, with no parameters, state or child content.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.accountsscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeAccountsScreen() {

    // Color.Yellow is a fixed value, so unlike a theme color it stays the same in every theme.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Yellow))

}
