/*
 * Lists the recording names from BrowseCallRecordingsViewModel, with play and share buttons on
 * each row and a Delete button that switches delete mode. In delete mode each row animates in a
 * checkbox, and the confirmation content appears under the button. Clicks reach the view model
 * through small action objects that hold the file name and the view model.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The recordings, each with play and share; the Delete button turns on checkboxes and, beneath it,
 * the Yes/No prompt that deletes the checked files.
 */
@Composable
fun BrowseCallRecordingsScreen(viewModel: BrowseCallRecordingsViewModel = viewModel()) {
    val recordings by viewModel.recordings.collectAsState()
    // Kept as a State rather than read with by, so the State itself can be handed to each row's
    // checkbox content.
    val tryingToDeleteFilesList = viewModel.tryingToDeleteFilesList.collectAsState()

    BoxWithConstraints(modifier = Modifier.fillMaxSize().background(ComposeApplicationTheme.colors.background)) {
        Column(horizontalAlignment = Alignment.End) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                // A second press leaves delete mode and clears the checked files, the same as
                // cancelling.
                IconButton(onClick = { viewModel.onDeleteClicked() }, content = BrowseCallRecordingsContent.deleteIcon)
            }
            // invoke runs with the box's scope as receiver and the DeleteConfirmationContent in
            // scope.
            with(DeleteConfirmationContent(viewModel.isDeletingFileSelected, viewModel)) { this@BoxWithConstraints.invoke() }
            // weight(1f) gives the list only the height left after the button row and the prompt,
            // so the list scrolls instead of pushing them off screen.
            LazyColumn(modifier = Modifier.weight(1f)) {
                items(recordings) { recordedFile ->
                    Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                        // isDeletingFileSelected is snapshot state, so flipping it animates the
                        // checkbox in or out on every row at once.
                        AnimatedVisibility(visible = viewModel.isDeletingFileSelected) {
                            with(FileCheckboxContent(tryingToDeleteFilesList, recordedFile, viewModel)) { invoke() }
                        }
                        Text(
                            text = recordedFile,
                            modifier = Modifier.weight(1f),
                            color = ComposeApplicationTheme.colors.onBackground,
                            style = ComposeApplicationTheme.typography.body
                        )
                        IconButton(onClick = PlayRecordAction(recordedFile, viewModel), content = BrowseCallRecordingsContent.playIcon)
                        IconButton(onClick = ShareRecordAction(recordedFile, viewModel), content = BrowseCallRecordingsContent.shareIcon)
                    }
                    // Called with the item scope as receiver, this adds a divider under every row,
                    // including the last one.
                    BrowseCallRecordingsContent.divider(this)
                }
            }
        }
    }
}
