/*
 * Click handler that asks the view model to play one recording. When the file name is null, it
 * does nothing.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

class PlayRecordAction(
    private val recordedFile: String?,
    private val viewModel: BrowseCallRecordingsViewModel
) : () -> Unit {

    override fun invoke() {
        recordedFile?.let {
            viewModel.onItemPlayCallRecordButtonClicked(it)
        }
    }
}
