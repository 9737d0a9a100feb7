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
 * Implements the AnimatedVisibility content lambda as a class. Clicking the icon resets the search
 * query through setSearchedFor.
 */
class CloseIconContent(
    private val viewModelWithInterface: ComposeAddMembersInterface
) : @Composable AnimatedVisibilityScope.() -> Unit {
    @Composable
    override fun invoke(p1: AnimatedVisibilityScope) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Close Icon",
            modifier = Modifier.clickable { viewModelWithInterface.setSearchedFor("") },
            tint = ComposeApplicationTheme.colors.primary
        )
    }
}
