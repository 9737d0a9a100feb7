/*
 * Placeholder screen that shows only a fixed text where the room list will go.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.roomlist

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeRoomListScreen() {
    Text(text = "Here we have to implement list of rooms")
}
