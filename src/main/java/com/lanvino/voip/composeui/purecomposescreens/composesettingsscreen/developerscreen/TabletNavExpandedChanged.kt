package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

internal class TabletNavExpandedChanged(
    private val viewModel: ComposeDeveloperScreenViewModel,
): (Boolean) -> Unit {
    /**
     * Writes the new state to the flag that both the card and the animated body read.
     */
    override fun invoke(isExpanded: Boolean) {
        viewModel.expandedCardStateForTabletNav = isExpanded
    }
}
