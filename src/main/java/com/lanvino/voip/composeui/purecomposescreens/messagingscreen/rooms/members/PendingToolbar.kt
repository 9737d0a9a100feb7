package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.PendingToolbar
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

// PENDING (see messagingscreen/PendingToolbars.kt), in the shape ComposeMainTopAppBar calls.
@Composable
fun ComposeRoomMembersToolbar(iconSizeStateFlow: Dp, showUpAction: Boolean) = PendingToolbar(ComposeScreens.ComposeRoomMembersScreen.label)
