package com.lanvino.voip.composeui.purecomposescreens.navigation

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

// PENDING: the destinations whose screens come with later issues (add members: issue 7; rooms: issue 8). Until then each
// shows its route's placeholder. The issue that brings a screen replaces its function here by
// ComposeNavHostControllerPrimaryLambdaN(...)(entry), as in ComposeNavHostControllerPrimaryDestinations.kt,
// and deletes this file when it is empty.

/** Placeholder of a route whose screen is not in yet: its label on grey. */
@Composable
fun PendingScreen(label: String) {
    Box(modifier = Modifier.fillMaxSize().background(Color.LightGray), contentAlignment = Alignment.Center) {
        Text(text = "$label (not yet available)")
    }
}

@Composable
private fun pending(model: ComposeMainViewModel, screen: ComposeScreens) {
    model.setToolbarTitle(screen.label)
    PendingScreen(screen.label)
}

@Composable
fun composeNavHostControllerPrimary16(model: ComposeMainViewModel) = pending(model, ComposeScreens.ComposeJoinRoomScreen)

@Composable
fun composeNavHostControllerPrimary18(model: ComposeMainViewModel, navHostController: NavHostController) =
    pending(model, ComposeScreens.ComposeCreateRoomScreen)

@Composable
fun composeNavHostControllerPrimary21(bundle: Bundle?, model: ComposeMainViewModel, startDestination: String) =
    pending(model, ComposeScreens.ComposeAddMembersScreen)

@Composable
fun composeNavHostControllerPrimary23(bundle: Bundle?, model: ComposeMainViewModel, navHostController: NavHostController) =
    pending(model, ComposeScreens.ComposeRoomMembersScreen)
