/*
 * Draws the content of the all-calls tab as a single fixed text label.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun ComposeCallHistoryTabAllScreen(
    model: ComposeCallHistoryViewModel = viewModel(),
) {
    Text("ALL CALLS")
}
