/*
 * A () -> Unit that deletes the checked files, then leaves delete mode.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

class ConfirmDeleteAction(private val viewModel: BrowseCallRecordingsViewModel) : () -> Unit {
    override fun invoke() = viewModel.confirmDelete()
}
