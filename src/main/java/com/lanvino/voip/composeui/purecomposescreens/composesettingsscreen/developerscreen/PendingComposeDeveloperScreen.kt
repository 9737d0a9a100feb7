package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.navigation.PendingScreen

// PENDING (issue 5 brings ComposeDeveloperScreen.kt and deletes this file).
@Composable
fun ComposeDeveloperScreen(composeMainViewModel: ComposeMainViewModel) =
    PendingScreen(ComposeScreens.ComposeDeveloperScreen.label)
