/*
 * Draws a full-screen dark gray box with no content, parameters or state.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.helpdeskassistant

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeHelpDeskAssistantScreen(){
    // Sizing comes before background, so the gray covers all the space the parent allows.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.DarkGray)
    )
}
