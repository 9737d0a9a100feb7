/*
 * Paints the whole available area solid blue with an empty box; the screen has no inputs and no
 * state.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.conferencescreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeConferenceScreen() {

    // Nothing is placed inside the Box, so only the blue background shows.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(Color.Blue))

}
