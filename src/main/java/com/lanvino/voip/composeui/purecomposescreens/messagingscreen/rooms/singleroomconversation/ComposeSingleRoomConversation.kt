/*
 * Placeholder screen that shows only a fixed text label in place of a single room's conversation
 * history.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.singleroomconversation

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeSingleRoomConversation() {
    Text(text = "Single room conversation history")
}
