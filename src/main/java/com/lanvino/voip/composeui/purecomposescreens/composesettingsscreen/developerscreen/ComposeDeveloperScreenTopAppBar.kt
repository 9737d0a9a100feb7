/*
 * Draws a Material top app bar with a back button and two arrow actions. Each click is passed to
 * the matching lambda from the caller, and all colours come from the branding's toolbar settings.
 */
package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.voip.R

@Composable
internal fun ComposeDeveloperScreenTopAppBar(branding: Branding, backButtonClicked: () -> Unit,
                                             actionUpClicked: () -> Unit, actionDownClicked: () -> Unit) {

    // Wraps the branding's raw toolbar colour values in Compose Colors; the foreground one also
    // tints the title and every icon.
    val backgroundColor = Color(branding.toolbarBackColor.value)
    val foregroundColor = Color(branding.toolbarForeColor.value)

    TopAppBar(
        title = {
            Text(text = stringResource(R.string.AA_FRAGME_TITLE_SETTINGS), color = foregroundColor)
        },
        navigationIcon = {
            IconButton(onClick = { backButtonClicked() }) {
                // The quoted strings are content descriptions for accessibility services, not
                // visible text.
                Icon(Icons.Filled.ArrowBack, "backButton", tint = foregroundColor)
            }
        },
        actions =  {
            IconButton(onClick = { actionDownClicked() }) {
                // Actions are laid out in declaration order, so the down arrow comes before the up
                // arrow.
                Icon(Icons.Filled.ArrowDownward, "actionDown", tint = foregroundColor)
            }
            IconButton(onClick = { actionUpClicked() }) {
                Icon(Icons.Filled.ArrowUpward, "actionUp", tint = foregroundColor)
            }
        },
        backgroundColor = backgroundColor,
        contentColor = foregroundColor)
}
