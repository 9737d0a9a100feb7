/*
 * Draws a side indexer bound to the users lazy column state. As an AnimatedVisibilityScope
 * extension, it can only be called inside AnimatedVisibility content.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import com.lanvino.voip.composeui.accessories.LazyColumnSideIndexer
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
fun AnimatedVisibilityScope.UsersSideIndexerContent(
    usersLazyColumnState: LazyListState,
) {
    // The thumb and the track text both use the theme primary color.
    LazyColumnSideIndexer(
        dependantLazyColumnState = usersLazyColumnState,
        thumbColor = ComposeApplicationTheme.colors.primary,
        trackTextColor = ComposeApplicationTheme.colors.primary,
    )
}
