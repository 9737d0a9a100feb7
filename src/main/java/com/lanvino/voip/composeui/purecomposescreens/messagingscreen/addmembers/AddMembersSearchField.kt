/*
 * Holds the two composable pieces of a search field, the placeholder text and the leading search
 * icon. They are stored as lambda values, in the form that a text field's placeholder and
 * leadingIcon slot parameters take.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

public object AddMembersSearchField {
    /**
     * The text comes from a string resource, so the word shown follows the app's resources for the
     * current locale.
     */
    internal val placeholder: @Composable () -> Unit = {
        Text(stringResource(R.string.tSearch), Modifier)
    }
    /**
     * The tint is read from the current theme's primary colour each time the icon is composed.
     */
    internal val leadingIcon: @Composable () -> Unit = {
        Icon(
                imageVector = Icons.Default.Search,
                contentDescription = "Search Icon",
                tint = ComposeApplicationTheme.colors.primary
            )
    }
}
