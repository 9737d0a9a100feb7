/*
 * A () -> Unit that clears the checked files and leaves delete mode.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

class CancelDeleteAction(private val viewModel: BrowseCallRecordingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelDelete()
}
