/*
 * Composable with no arguments or state that renders a single constant Material Text line.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.instantmessaging.singleconverastion

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeSingleConversationIM() {
    Text("Here we need to implement single Conversation between users")
}
