/*
 * Messaging destination content: sets the toolbar title through the main view model and composes
 * the messaging screen, ignoring the back stack entry's arguments.
 */
package com.lanvino.voip.composeui.purecomposescreens.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.ComposeMessagingScreen

internal class MessagingDestination(
    private val mainViewModel: ComposeMainViewModel,
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(it: NavBackStackEntry) {
        // Done in composition, so recompositions repeat this call.
        mainViewModel.setToolbarTitle(ComposeScreens.ComposeMessagingScreen.label)
        ComposeMessagingScreen()
    }
}
