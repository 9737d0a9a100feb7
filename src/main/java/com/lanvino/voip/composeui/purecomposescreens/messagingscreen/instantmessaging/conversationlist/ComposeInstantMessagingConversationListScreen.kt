/*
 * Composable screen that takes no parameters, keeps no state and draws one fixed Material Text
 * line.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.instantmessaging.conversationlist

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeInstantMessagingConversationListScreen() {
    Text("Here we need to implement list of  Conversations between users")
}
