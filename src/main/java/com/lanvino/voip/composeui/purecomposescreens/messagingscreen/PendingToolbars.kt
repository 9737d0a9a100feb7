package com.lanvino.voip.composeui.purecomposescreens.messagingscreen

import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable

// PENDING (issues 7 and 8 bring the room and add-members toolbars and delete this file and the
// PendingToolbar.kt files beside them): the bar those routes show until then.
@Composable
fun PendingToolbar(title: String) = TopAppBar(title = { Text(text = title) })
