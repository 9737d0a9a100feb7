/*
 * Fills all available space with an empty dark gray box, with no parameters, no state and no child
 * content.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.deskassistantscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeDeskAssistantScreen() {

    // Color.DarkGray is fixed, so it does not change with the app theme.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.DarkGray))

}
