package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen

import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.purecomposescreens.navigation.PendingScreen

// PENDING (issue 5 brings ComposeSettings.kt and deletes this file): the second pane's settings
// placeholder, in the shape ComposeNavHostControllerSecondary calls.
@Composable
fun ComposeSettings(composeMainViewModel: ComposeMainViewModel, restartUI: () -> Unit) =
    PendingScreen(ComposeScreens.ComposeSettingsScreen.label)
