/*
 * Renders one empty box that fills all available space, painted in the current theme's primary
 * color.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.aboutbriaenterprisescreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComposeAboutBriaEnterpriseScreen() {

    // The color is read from MaterialTheme, so it follows whichever theme wraps this screen.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(MaterialTheme.colors.primary))

}
