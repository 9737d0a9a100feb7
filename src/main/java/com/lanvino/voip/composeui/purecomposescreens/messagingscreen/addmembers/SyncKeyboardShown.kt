/*
 * Copies the main view model's soft keyboard flag into a Compose state, so readers of that state
 * recompose when it changes.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.runtime.MutableState

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

fun syncKeyboardShown(
    keyboardShown: MutableState<Boolean>,
    mainViewModel: ComposeMainViewModel,
) {
    keyboardShown.value = mainViewModel.softKeyboardOpen
}
