/*
 * A (Boolean) -> Unit bound to one file: true adds it to the checked list, false removes it.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

class ToggleFileSelectionAction(
    private val recordedFile: String,
    private val viewModel: BrowseCallRecordingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(selected: Boolean) = viewModel.toggleFileSelection(recordedFile, selected)
}
