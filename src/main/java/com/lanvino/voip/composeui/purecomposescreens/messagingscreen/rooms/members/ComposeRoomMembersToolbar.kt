/*
 * Draws the members screen toolbar: a title row with an optional back or close button and a search
 * toggle, and under it a search field that can collapse. Both view models come from the hosting
 * activity's store, so the search state here is the same state that other users of that
 * ComposeRoomMembersViewModel instance see. The back button reads a starting-screen code from the
 * main view model's navigation bundle and picks which navigation event to send. The search
 * controls write into the members view model and read its flows back as Compose state, which
 * drives what is shown.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.voip.R
import com.lanvino.voip.composeui.DeviceType
import com.lanvino.voip.composeui.accessories.COMPOSE_STARTING_SCREEN
import com.lanvino.voip.composeui.accessories.ROOM_MEMBERS
import com.lanvino.voip.composeui.accessories.ROOM_SETTINGS
import com.lanvino.voip.composeui.accessories.SearchExpandIconButton
import com.lanvino.voip.composeui.accessories.SearchTextField
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * Both default arguments cast LocalContext.current to ComponentActivity, so callers that rely on
 * the defaults must run under an activity context that is a ComponentActivity, or that cast
 * throws.
 */
@Composable
fun ComposeRoomMembersToolbar(
    iconSize: Dp,
    showBackButton: Boolean,
    mainViewModel: ComposeMainViewModel = viewModel(
        modelClass = ComposeMainViewModel::class.java, viewModelStoreOwner = (LocalContext.current as ComponentActivity)
    ),
    viewModel: ComposeRoomMembersViewModel = viewModel(
        modelClass = ComposeRoomMembersViewModel::class.java,
        viewModelStoreOwner = (LocalContext.current as ComponentActivity)
    ),
) {

    // One collected value drives two opposite visibilities: the expand button hides while it is
    // true, and the search field shows.
    val stateIsSearchExpandedFlow = viewModel.isSearchExpanded.collectAsState()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(color = ComposeApplicationTheme.colors.background)
    ) {
        // SpaceBetween keeps the back button and title group at the start and the search toggle at
        // the end.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {

            Row(verticalAlignment = Alignment.CenterVertically) {
                // When this is false, only the title is drawn in the left group.
                if (showBackButton) {
                    IconButton(
                        onClick = {
                            // Go back to the screen the members list was opened from
                            val start = mainViewModel.navigationBundle?.getInt(COMPOSE_STARTING_SCREEN)
                            when (start) {
                                // The two known starting screens get holder events that carry the
                                // current room id. Any other code, or a missing bundle (which
                                // gives null), falls through to the in-Compose back event.
                                ROOM_MEMBERS -> {
                                    mainViewModel.sendNewEventToHolder(
                                        ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId(
                                            viewModel.getCurrentRoomId()
                                        )
                                    )
                                }
                                ROOM_SETTINGS -> {
                                    mainViewModel.sendNewEventToHolder(
                                        ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomDetailsScreenWhereRoomId(
                                            viewModel.getCurrentRoomId()
                                        )
                                    )
                                }
                                // Elsewhere (SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM, or no start
                                // code) back leaves this screen.
                                else -> mainViewModel.sendNewEvent(
                                    ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                                        ComposeScreens.ComposeRoomMembersScreen.route
                                    )
                                )
                            }
                        }
                    ) {
                        Icon(
                            modifier = Modifier.size(iconSize),
                            imageVector = if (mainViewModel.orionDeviceType == DeviceType.Phone) {
                                Icons.Rounded.ArrowBack
                            } else {
                                Icons.Rounded.Close
                            },
                            contentDescription = stringResource(R.string.tGoUp),
                            tint = ComposeApplicationTheme.colors.onPrimary,
                        )
                    }
                }

                Text(
                    text = stringResource(id = R.string.tMembers),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ComposeApplicationTheme.typography.toolbarText,
                )
            }

            // While the exit animation runs, the button is still composed, so isSearchExpanded may
            // already be true at that moment.
            AnimatedVisibility(!stateIsSearchExpandedFlow.value){
                SearchExpandIconButton(
                    isSearchExpanded = stateIsSearchExpandedFlow.value,
                    iconSize = iconSize,
                    newValue = { viewModel.setSearchExpanded(it) }
                )
            }

        }
        // Read here rather than at the top, but it is still collected on every recomposition of
        // the Column.
        val searchString = viewModel.searchString.collectAsState()

        // The field stays open while there is any text, even after search is collapsed. For
        // example, expanded false with text "ab" keeps it visible. It hides only when both the
        // text is empty and search is collapsed.
        AnimatedVisibility(
            visible = searchString.value.text.isNotEmpty() || stateIsSearchExpandedFlow.value
        ) {
            // Each edit stores the new value before it sends the changed signal, so anything that
            // reacts to the signal reads the updated string. The field can also collapse search
            // through setIsSearchExpanded.
            SearchTextField(
                iconSize = iconSize,
                textFieldCurrentText = searchString.value,
                textFieldNewText = {
                    viewModel.setSearchString(it)
                    viewModel.sendSignalSearchStringChanged()
                },
                setIsSearchExpanded = {viewModel.setSearchExpanded(it)}
            )
        }
    }
}
