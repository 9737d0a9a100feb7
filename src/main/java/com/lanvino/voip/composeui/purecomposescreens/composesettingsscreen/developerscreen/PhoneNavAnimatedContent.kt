package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class PhoneNavAnimatedContent(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
): @Composable () -> Unit {

    /**
     * The body shows only while expandedCardStateForPhoneNav is true. The flag is read inside
     * invoke, so each recomposition sees its current value.
     */
    @Composable
    override fun invoke() { AnimateItemsVisibility(
        visible = viewModel.expandedCardStateForPhoneNav,
        content = PhoneNavigationSettingsBody(
            composeMainViewModel = composeMainViewModel,
            viewModel = viewModel,
        ))
    }
}
