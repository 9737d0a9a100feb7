package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

// Expandable "Drawer Settings" card shown as a lazy list item on the developer screen.
internal class DrawerSettingsItem(private val viewModel: ComposeDeveloperScreenViewModel,
                                  private val composeMainViewModel: ComposeMainViewModel) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope) {
        // Expansion depends only on viewModel.expandedCardStateForPhoneSideNav. Clicking the card
        // does nothing, and only onExpandedChange writes the flag back.
        ExpandableCard(title = "Drawer Settings",
                composeMainViewModel = composeMainViewModel,
                onClick = { },
                isExpanded = viewModel.expandedCardStateForPhoneSideNav,
                expandedContent = {
                    AnimateItemsVisibility(visible = viewModel.expandedCardStateForPhoneSideNav) {
                        // The content's visibility animation reads the same flag as isExpanded, so
                        // the two stay in step.
                        PhoneSideNavigationSettingsContent(composeMainViewModel, viewModel)
                    }
                },
                onExpandedChange = { viewModel.expandedCardStateForPhoneSideNav = it })

    }
}
