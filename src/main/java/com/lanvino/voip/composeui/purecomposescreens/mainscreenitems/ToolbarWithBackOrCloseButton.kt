/*
 * Draws a full-width toolbar row with a back arrow and a fixed title. Tapping the arrow does not
 * pop the back stack here; it sends the current route to the main view model as a back-navigation
 * event. The view model is scoped to the hosting activity rather than to the navigation entry.
 */
package com.lanvino.voip.composeui.purecomposescreens.mainscreenitems

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The default model is looked up with the activity as its owner, so the cast fails with an
 * exception unless LocalContext is a ComponentActivity.
 */
@Composable
fun ToolbarWithBackOrCloseButton(
    navHostController: NavHostController,
    model: ComposeMainViewModel = viewModel(
        ComposeMainViewModel::class.java,
        LocalContext.current as ComponentActivity
    )
) {
    Row(
        modifier = Modifier
            .background(ComposeApplicationTheme.colors.background)
            .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        IconButton(
            onClick = {
                navHostController.currentDestination.also {
                    // When there is no current destination, the route is null and the event is
                    // still sent with null.
                    model.sendNewEvent(
                        ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(it?.route)
                    )
                }
            }
        ) {
            // The icon size is read from the view model instead of a fixed dp value.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_back_48dp),
                contentDescription = stringResource(R.string.tGoUp),
                modifier = Modifier.size(size = model.iconSize),
                tint = ComposeApplicationTheme.colors.onBackground
            )
        }

        // The title stays the same whatever the current route is.
        Text(
            text = stringResource(R.string.tBrowseRecordings),
            color = ComposeApplicationTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = ComposeApplicationTheme.typography.toolbarText,
        )
    }
}
