/*
 * Draws the selection checkbox for one recording, checked when its file name is in the shared list
 * of files marked for deletion. The checkbox redraws whenever that list changes. A tap toggles
 * this file through ToggleFileSelectionAction. It runs as an AnimatedVisibilityScope extension, so
 * it is called from inside an AnimatedVisibility block.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

open class FileCheckboxContent(
    private val tryingToDeleteFilesList: State<List<String>>,
    private val recordedFile: String,
    private val viewModel: BrowseCallRecordingsViewModel
) {

    open
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {

        // Reading .value subscribes this composable to the State. The check uses string equality,
        // so a duplicate name in the list still shows as checked.
        val isChecked = tryingToDeleteFilesList.value.contains(recordedFile)

        val checkBoxColors =
            CheckboxDefaults.colors(
                checkedColor = ComposeApplicationTheme.colors.primary,
                uncheckedColor = ComposeApplicationTheme.colors.onBackground,
                checkmarkColor = ComposeApplicationTheme.colors.onBackground
            )

        Checkbox(
            checked = isChecked,
            onCheckedChange = ToggleFileSelectionAction(recordedFile, viewModel),
            colors = checkBoxColors
        )
    }
}
