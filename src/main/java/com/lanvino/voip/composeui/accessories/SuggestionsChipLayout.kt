/*
 * Lays out each suggestion as a cancelable chip in wrapping rows, and passes each chip's click and
 * cancel events, with their Int argument, to the caller's callbacks.
 */
package com.lanvino.voip.composeui.accessories

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.lanvino.voip.composeui.accessories.components.CancelableChip
import com.lanvino.voip.composeui.accessories.models.SuggestionModel

@Composable
fun SuggestionsChipLayout(
    modifier: Modifier = Modifier,
    suggestions: List<SuggestionModel>,
    onSuggestionClick: (Int) -> Unit,
    onSuggestionCancel: (Int) -> Unit
) {
    // Each chip also pads itself by 4dp, so neighbouring chip contents sit 4 + 4 + 4 = 12dp apart.
    StaggeredGridLayout(modifier = modifier.padding(4.dp), spacing = 4.dp) {
        // The remembered wrapper lambdas survive recomposition and are rebuilt only when the
        // passed callback changes.
        suggestions.forEach { suggestion ->
            CancelableChip(
                Modifier.padding(4.dp),
                suggestion,
                null,
                suggestion.avatarDrawableRes,
                remember(onSuggestionClick) { { onSuggestionClick(it) } },
                remember(onSuggestionCancel) { { onSuggestionCancel(it) } }
            )
        }
    }
}
