/*
 * Draws the join-room screen's toolbar: a back or close button, the title, a search toggle, a
 * check icon that joins rooms, and a search field below them. Both view models come from the
 * hosting ComponentActivity, so this toolbar shares their state with other composables in that
 * activity that request them the same way. It reads search and filter state from
 * ComposeJoinRoomViewModel and writes user input back to it. The back button sends a
 * device-dependent event through ComposeMainViewModel.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.accessories.SearchExpandIconButton
import com.lanvino.voip.composeui.accessories.SearchTextField
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Both default arguments cast the local context to ComponentActivity, so calling this without
 * explicit view models from any other context throws ClassCastException.
 */
@ExperimentalComposeUiApi
@Composable
fun ComposeJoinRoomToolbar(
    iconSize: Dp,
    showBackButton: Boolean,
    mainViewModel: ComposeMainViewModel = viewModel(LocalContext.current as ComponentActivity),
    viewModel: ComposeJoinRoomViewModel = viewModel(LocalContext.current as ComponentActivity)
) {
    // collectAsState recomposes this toolbar whenever isSearchExpanded emits, which drives both
    // the expand button and the search field below.
    val searchWindowState = viewModel.isSearchExpanded.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeApplicationTheme.colors.background)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // On Phone a tap sends ToolbarNavigateBack with this screen's route, and on
                // LargeTablet it sends LeaveCompose with an empty Bundle to the dialog channel;
                // any other device type sends nothing.
                if (showBackButton) {
                    IconButton(
                        onClick = {
                            if (mainViewModel.orionDeviceType == DeviceType.Phone)
                                mainViewModel.sendNewEvent(ToolbarNavigateBack(ComposeScreens.ComposeJoinRoomScreen.route))
                            else
                                if (mainViewModel.orionDeviceType == DeviceType.LargeTablet)
                                    mainViewModel.sendNewEventToDialog(LeaveCompose(Bundle()))
                        }
                    ) {
                        // The icon follows the same device test as the click, an arrow on Phone
                        // and a close mark otherwise, while both share the tGoUp description.
                        Icon(
                            modifier = Modifier.size(iconSize),
                            imageVector =
                            if (mainViewModel.orionDeviceType == DeviceType.Phone)
                                Icons.Rounded.ArrowBack
                            else
                                Icons.Rounded.Close,
                            contentDescription = stringResource(id = R.string.tGoUp),
                            tint = ComposeApplicationTheme.colors.onPrimary
                        )
                    }
                }
                Text(
                    text = stringResource(id = R.string.tJoinRoom),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ComposeApplicationTheme.typography.toolbarText
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The expand button is visible only while search is collapsed, and its callback
                // stores the reported state in searchExpanded.
                AnimatedVisibility(visible = !searchWindowState.value) {
                    SearchExpandIconButton(
                        isSearchExpanded = searchWindowState.value,
                        iconSize = iconSize
                    ) {
                        viewModel.searchExpanded = it
                    }
                }
                // The icon's own clickable, with an unbounded ripple in the primary colour, calls
                // joinRooms, while the surrounding IconButton's onClick only collapses search.
                AnimatedVisibility(visible = viewModel.shouldShowIconJoinRooms.value) {
                    IconButton(
                        onClick = {
                            viewModel.searchExpanded = false
                        }
                    ) {
                        // Remembered so the ripple keeps the same interaction source across
                        // recompositions.
                        val interactionSource = remember { MutableInteractionSource() }
                        Icon(
                            modifier = Modifier
                                .size(iconSize)
                                .clickable(
                                    interactionSource = interactionSource,
                                    indication = ripple(
                                        bounded = false,
                                        color = ComposeApplicationTheme.colors.primary
                                    ),
                                    onClick = {
                                        viewModel.joinRooms()
                                    }
                                ),
                            imageVector = (Icons.Default.Check),
                            contentDescription = "Join Rooms",
                            tint = ComposeApplicationTheme.colors.onPrimary
                        )
                    }
                }
            }
        }
        // The field stays visible while filter text remains, even after search collapses. For
        // example, if the text is "ab" and expanded is false, it is still shown until the text is
        // cleared.
        AnimatedVisibility(visible = viewModel.filterRooms.text.isNotEmpty() || searchWindowState.value) {
            SearchTextField(
                iconSize = iconSize,
                textFieldCurrentText = viewModel.filterRooms,
                textFieldNewText = {
                    viewModel.filterRooms = it
                    viewModel.filterBy(it.text)
                },
                setIsSearchExpanded = {
                    viewModel.filterRooms = TextFieldValue("")
                    viewModel.filterBy("")
                    viewModel.searchExpanded = it
                }
            )
        }
    }
}

/**
 * Uses the default activity-scoped view models, so it renders only where the context is a
 * ComponentActivity.
 */
@ExperimentalComposeUiApi
@Composable
fun PreviewComposeJoinRoomToolbar() {
    MaterialTheme {
        ComposeJoinRoomToolbar(24.dp, true)
    }
}

/**
 * Passes an empty TextFieldValue and no-op callbacks, so typing in this preview changes nothing.
 */
@ExperimentalComposeUiApi
@Composable
fun PreviewSearchTextField() {
    MaterialTheme {
        SearchTextField(24.dp, TextFieldValue(), {}, {})
    }
}

/**
 * Shows the expand button in its expanded state with a no-op callback, a state the toolbar itself
 * keeps hidden.
 */
@Composable
fun PreviewExpandIconButton() {
    MaterialTheme {
        SearchExpandIconButton(true, 24.dp, {})
    }
}
