/*
 * Three public status screens share one private layout: an icon above a line of text, centred
 * horizontally on the theme background. Each screen picks its own icon and tint, and
 * NoResultScreen defaults its message to a string resource. The icon size is read from
 * ComposeMainViewModel, so every status screen follows its statusScreenIconSize.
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/** An error: a red warning icon over the text. */
@Composable
fun ErrorScreen(text: String) = StatusScreen(Icons.Default.Warning, Color.Red, text)

/** Nothing found: a search icon over the message. */
@Composable
fun NoResultScreen(noResultMessage: String = stringResource(R.string.tNoMatchesFound)) =
    StatusScreen(Icons.Default.Search, ComposeApplicationTheme.colors.secondaryTextColor, noResultMessage)

/** Done: a green check over the text. */
@Composable
fun SuccessScreen(text: String) = StatusScreen(Icons.Default.CheckCircle, Color(0xFF2E7D32), text)

/**
 * The default view model comes from the activity's ViewModelStore, so it is the one instance
 * shared by everything scoped to that activity. The context must be a ComponentActivity, or the
 * cast throws ClassCastException.
 */
@Composable
private fun StatusScreen(
    icon: ImageVector,
    tint: Color,
    text: String,
    mainViewModel: ComposeMainViewModel = viewModel(
        modelClass = ComposeMainViewModel::class.java,
        viewModelStoreOwner = LocalContext.current as ComponentActivity
    )
) {
    // The arrangement is Top and the icon has 48dp of top padding, so the status sits near the top
    // rather than centred vertically.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeApplicationTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The message is also the icon's contentDescription, so screen readers announce it with
        // the icon.
        Icon(
            imageVector = icon,
            contentDescription = text,
            modifier = Modifier
                .padding(top = 48.dp, bottom = 8.dp)
                .size(mainViewModel.statusScreenIconSize),
            tint = tint
        )
        // The text always uses onBackground, whatever tint the icon has.
        Text(text = text, color = ComposeApplicationTheme.colors.onBackground)
    }
}
