/*
 * Supplies a composable overlay for avatars. It is a box that fills its parent and is painted in
 * the theme's primary colour, with a check icon tinted in onPrimary. Because the lambda extends
 * AnimatedVisibilityScope, it can only run as the content of an AnimatedVisibility block, and that
 * block decides when the overlay appears.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

object AvatarIconOverlays {
    // Translucent overlay with a check mark, shown over a selected avatar
    internal val selectedOverlay: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .alpha(0.8f)
                .background(ComposeApplicationTheme.colors.primary),
            contentAlignment = Alignment.TopStart,
            propagateMinConstraints = false
        ) {
            // The icon also fills the box, so only the 8dp padding keeps the check clear of the
            // edges. The box's 0.8 alpha applies to the icon as well.
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Avatar selected",
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp),
                tint = ComposeApplicationTheme.colors.onPrimary
            )
        }
    }
}
