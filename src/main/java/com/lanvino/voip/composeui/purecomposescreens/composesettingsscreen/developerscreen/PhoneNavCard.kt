package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class PhoneNavCard(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
        // This reads the same flag that PhoneNavAnimatedContent reads, so the card's isExpanded
        // and the body's visibility stay in step.
        val isExpanded = viewModel.expandedCardStateForPhoneNav
        // The click callback is a no-op. Expansion changes reported through expandedChanged are
        // written back to the flag read above.
        ExpandableCard(
            title = "Phone navigation",
            composeMainViewModel = composeMainViewModel,
            clickCallback = EmptyPhoneNavClick,
            isExpanded = isExpanded,
            animatedContent = PhoneNavAnimatedContent(
                viewModel = viewModel,
                composeMainViewModel = composeMainViewModel,
            ),
            expandedChanged = PhoneNavExpandedChanged(
                viewModel = viewModel,
            ),
        )
    }
}
