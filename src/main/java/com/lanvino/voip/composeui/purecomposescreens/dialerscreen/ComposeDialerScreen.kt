/*
 * Draws the dialer route's placeholder screen, with no state, input or navigation of its own.
 */
package com.lanvino.voip.composeui.purecomposescreens.dialerscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The dialer route's placeholder: a red box with its name. */
@Composable
fun ComposeDialerScreen() {
    // fillMaxSize comes before background, so the red fills the whole available area rather than
    // only the label's bounds.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Red),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "Dialer root screen", color = Color.White)
    }
}
