/*
 * Draws the conference tab content as one fixed text label.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeCallHistoryTabConferenceScreen( ) {
    Text("CONFERENCE")
}
