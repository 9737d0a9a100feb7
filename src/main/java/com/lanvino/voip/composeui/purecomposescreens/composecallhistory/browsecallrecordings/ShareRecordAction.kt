/*
 * Click handler that passes one recording to the view model for sharing. It ignores a null file
 * name.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

class ShareRecordAction(
    private val recordedFile: String?,
    private val viewModel: BrowseCallRecordingsViewModel
) : () -> Unit {

    override fun invoke() {
        recordedFile?.let {
            viewModel.shareRecord(it)
        }
    }
}
