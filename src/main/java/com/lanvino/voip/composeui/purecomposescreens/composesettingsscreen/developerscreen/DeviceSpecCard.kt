package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

internal class DeviceSpecCard(
    private val viewModel: ComposeDeveloperScreenViewModel,
    private val composeMainViewModel: ComposeMainViewModel,
): @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun LazyItemScope.invoke() {
        // This reads the same flag that DeviceSpecAnimatedContent reads, so the card's isExpanded
        // and the body's visibility stay in step.
        val isExpanded = viewModel.expandedCardStateForDeviceType
        // The click callback is a no-op. Expansion changes reported through expandedChanged are
        // written back to the flag read above.
        ExpandableCard(
            title = "Device spec",
            composeMainViewModel = composeMainViewModel,
            clickCallback = EmptyDeviceSpecClick,
            isExpanded = isExpanded,
            animatedContent = DeviceSpecAnimatedContent(
                viewModel = viewModel,
                composeMainViewModel = composeMainViewModel,
            ),
            expandedChanged = DeviceSpecExpandedChanged(
                viewModel = viewModel,
            ),
        )
    }
}
