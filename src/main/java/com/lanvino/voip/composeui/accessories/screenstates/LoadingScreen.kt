/*
 * Shows a full-screen loading state: a theme-coloured spinner near the top of the screen, with an
 * optional caption beneath it.
 */
package com.lanvino.voip.composeui.accessories.screenstates

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

@Composable
fun LoadingScreen(loadingText: String? = null) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The column is top-arranged, so this fixed 36dp gap is the only offset of the spinner
        // from the top edge.
        Spacer(Modifier.height(36.dp))

        CircularProgressIndicator(
            color = ComposeApplicationTheme.colors.primary
        )

        // With null, no Text is composed, so only the spinner is shown.
        if (loadingText != null) {
            Text(
                text = loadingText,
                color = ComposeApplicationTheme.colors.onBackground
            )
        }
    }
}
