/*
 * Holds reusable composable lambdas for a call-recordings list: a gray divider meant for lazy-list
 * items, and delete, share and play icons. The icons read their tint from
 * ComposeApplicationTheme.colors.onBackground when composed. Because each piece is a stored value
 * rather than a declared function, callers pass or invoke the lambda itself.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.browsecallrecordings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

object BrowseCallRecordingsContent {
    // Gray divider item for the recordings list
    internal val divider: @Composable LazyItemScope.() -> Unit = {
        Divider(color = Color.Gray)
    }

    /**
     * Each icon's contentDescription is a fixed literal rather than a string resource, so it is
     * not localized.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "deleteRecording",
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }

    internal val shareIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Share,
            contentDescription = "shareRecording",
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }

    internal val playIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = "playRecording",
            tint = ComposeApplicationTheme.colors.onBackground
        )
    }
}
