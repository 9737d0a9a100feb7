/*
 * Shows a full-screen informational state: a red info icon above a caller-supplied message,
 * stacked from the top and centred horizontally on the theme background. The icon's size comes
 * from the activity-scoped main view model, so it matches whatever size other status screens read
 * from that same model.
 */
package com.lanvino.voip.composeui.accessories.screenstates

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The default view model is scoped to the hosting activity, so LocalContext must be a
 * ComponentActivity or the cast throws; all composables using this owner share one
 * ComposeMainViewModel instance.
 */
@Composable
fun InfoScreen(
    mainViewModel: ComposeMainViewModel = viewModel(
        modelClass = ComposeMainViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    ),
    infoText: String
) {
    // Top arrangement keeps the icon and text at the top of the screen rather than centred
    // vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Padding is applied before size, so it sits outside the icon. For example, an icon size
        // of 64dp occupies 48 + 64 + 8 = 120dp vertically.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Requested action timed out",
            modifier = Modifier
                .padding(top = 48.dp, bottom = 8.dp)
                .size(mainViewModel.statusScreenIconSize),
            tint = Color.Red
        )

        // The message uses onBackground so it contrasts with the column's background colour.
        Text(
            text = infoText,
            color = ComposeApplicationTheme.colors.onBackground
        )

    }
}
