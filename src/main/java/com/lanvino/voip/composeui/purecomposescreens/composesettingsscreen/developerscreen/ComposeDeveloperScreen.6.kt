package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens

// Buttons that add or remove badges on the dialer and contacts screens.
@Composable
fun AddRemoveBadgesButtonsFirstPair(composeMainViewModel:ComposeMainViewModel) {
    // Badges are keyed by the screen's route string, so plus and minus must pass the same route to
    // act on the same badge.
    buttonAddRemoveBadge(numberOfBadges = "1", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeDialerScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeDialerScreen.route, decrement = true)
    })

    // The numberOfBadges values run 1 to 4 across both pairs, one per screen, and are passed as
    // Strings.
    buttonAddRemoveBadge(numberOfBadges = "2", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeContactsScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeContactsScreen.route, decrement = true)
    })
}

// Buttons that add or remove badges on the messaging and history screens.
@Composable
fun AddRemoveBadgesButtonsSecondPair(composeMainViewModel:ComposeMainViewModel) {
    // Each click names only one of increment or decrement; the other argument is left at its
    // default.
    buttonAddRemoveBadge(numberOfBadges = "3", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeMessagingScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeMessagingScreen.route, decrement = true)
    })

    buttonAddRemoveBadge(numberOfBadges = "4", plusOnClick =  {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeHistoryScreen.route, increment = true)
    }, minusOnClick = {
        composeMainViewModel.addOrRemoveBadgeForScreen(screenName = ComposeScreens.ComposeHistoryScreen.route, decrement = true)
    })
}
