package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

/**
 * Wraps PhoneNavigationSettingsContent as a composable function object, so it can be passed as
 * another composable's content.
 */
internal class PhoneNavigationSettingsBody(
    private val composeMainViewModel: ComposeMainViewModel,
    private val viewModel: ComposeDeveloperScreenViewModel,
): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        PhoneNavigationSettingsContent(
            composeMainViewModel = composeMainViewModel,
            viewModel = viewModel,
        )
    }
}
