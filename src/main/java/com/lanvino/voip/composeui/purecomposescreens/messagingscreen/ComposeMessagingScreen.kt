/*
 * Fills all the space it is given with a green box and shows one text label centred in it; it
 * takes no parameters and holds no state.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

@Composable
fun ComposeMessagingScreen(){
    // The centre alignment places the single Text child in the middle on both axes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Green),
        contentAlignment = Alignment.Center
    ) {
        Text(text = "Messaging root screen")
    }
}
