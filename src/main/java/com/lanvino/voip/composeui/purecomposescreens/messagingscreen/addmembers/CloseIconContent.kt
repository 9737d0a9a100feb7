package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The AnimatedVisibility content of the search field's clear icon. Clicking the icon resets the
 * search query through setSearchedFor.
 */
@Composable
fun AnimatedVisibilityScope.CloseIconContent(
    viewModelWithInterface: ComposeAddMembersInterface
) {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Close Icon",
        modifier = Modifier.clickable { viewModelWithInterface.setSearchedFor("") },
        tint = ComposeApplicationTheme.colors.primary
    )
}
