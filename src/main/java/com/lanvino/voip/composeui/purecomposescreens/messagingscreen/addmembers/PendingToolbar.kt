package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavHostController
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.PendingToolbar
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

// PENDING (see messagingscreen/PendingToolbars.kt), in the shape ComposeMainTopAppBar calls.
@Composable
fun ComposeAddMembersToolbar(
    showUpAction: Boolean,
    bundle: android.os.Bundle?,
    viewModel: ComposeMainViewModel,
    currentNavHostController: NavHostController,
    iconSizeStateFlow: Dp,
    destinationRoute: String,
    launchDrawer: () -> Unit
) = PendingToolbar(ComposeScreens.ComposeAddMembersScreen.label)
