/*
 * Renders a single Text showing the fixed label MISSED as this tab's content.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
fun ComposeCallHistoryTabMissedScreen() {
    Text(
        text = "MISSED"
    )
}
