package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * Wraps TabletNavigationSettingsContent as a composable function object, so it can be passed as
 * another composable's content.
 */
internal class TabletNavigationSettingsBody(
    private val composeMainViewModel: ComposeMainViewModel,
    private val viewModel: ComposeDeveloperScreenViewModel,
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        TabletNavigationSettingsContent(
            composeMainViewModel = composeMainViewModel,
            viewModel = viewModel,
        )
    }
}
