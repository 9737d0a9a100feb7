/*
 * Shows a centered white label on a full-screen blue box, giving the millisecond time first stored
 * in the view model's currentTime.
 */
package com.lanvino.voip.composeui.purecomposescreens.contactscreen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.viewmodel.compose.viewModel

@Composable
fun ComposeContacts(viewModel: ComposeContactsViewModel = viewModel()) {
    val currentTime = viewModel.currentTime
    // Zero means unset, so only the first composition with that view model writes the clock, and
    // later recompositions reuse the stored value.
    if (currentTime.value == 0L) {
        currentTime.value = System.currentTimeMillis()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Blue),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = "Contacts Screen ${currentTime.value}",
            color = Color.White
        )
    }
}
