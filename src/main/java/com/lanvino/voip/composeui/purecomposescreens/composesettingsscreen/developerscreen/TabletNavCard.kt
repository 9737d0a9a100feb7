package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class TabletNavCard(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {

        // This reads the same flag that TabletNavAnimatedContent reads, so the card's isExpanded
        // and the body's visibility stay in step.
        val isExpanded = viewModel.expandedCardStateForTabletNav
        // The click callback is a no-op. Expansion changes reported through expandedChanged are
        // written back to the flag read above.
        ExpandableCard(
            title = "Tablet navigation",
            composeMainViewModel = composeMainViewModel,
            clickCallback = EmptyTabletNavClick,
            isExpanded = isExpanded,
            animatedContent = TabletNavAnimatedContent(
                viewModel = viewModel,
                composeMainViewModel = composeMainViewModel,
            ),
            expandedChanged = TabletNavExpandedChanged(
                viewModel = viewModel,
            ),
        )
    }
}
