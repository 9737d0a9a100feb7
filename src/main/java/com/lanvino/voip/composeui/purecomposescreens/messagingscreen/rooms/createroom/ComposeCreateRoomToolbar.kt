/*
 * Draws the header bar of the room-creation screen: a leave button, a title and a confirm check
 * icon, shown only while the room view model's creating state is NotInitiated. Both view models
 * are fetched with the activity as owner, so this bar shares instances with other composables in
 * the same activity. Leaving resets room state, emits a navigation or dialog event to the main
 * view model, and then clears the selected buddies.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.R
import com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen.AnimateItemsVisibility
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * iconSize sizes both the leave icon and the check icon; showBackButton set to false leaves only
 * the title and the check icon.
 */
@Composable
fun ComposeCreateRoomToolbar(
    iconSize: Dp,
    showBackButton: Boolean = true,
    mainViewModel: ComposeMainViewModel = viewModel(
        ComposeMainViewModel::class.java,
        LocalContext.current as ComponentActivity
    ),
    viewModel: ComposeCreateRoomViewModel = viewModel(
        ComposeCreateRoomViewModel::class.java,
        LocalContext.current as ComponentActivity
    )
) {
    // Reading value here subscribes this composable to the flow, so every new state emission
    // recomposes the bar and re-evaluates the visibility test below.
    val state = viewModel.creatingChatRoomState.collectAsState().value
    val context: Context = LocalContext.current
    // Visibility is driven by the state being NotInitiated. Any other state value hides the bar.
    AnimateItemsVisibility(state is ComposeCreateRoomViewModel.ComposeUiStates.NotInitiated) {
        // SpaceBetween pins the leave-and-title group to the start and the check icon to the end.
        // The end padding only insets the check icon from the edge.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(ComposeApplicationTheme.colors.background)
                .padding(end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (showBackButton) {
                    // Order matters: room state is reset before the leave event is sent, and the
                    // selected buddy list is cleared last.
                    IconButton(onClick = {
                        viewModel.resetRoomState()
                        // Phones navigate back in place; larger screens close the dialog
                        if (AndroidUtils.Screen.isPhone(context)) {
                            mainViewModel.sendNewEvent(
                                ComposeMainViewModel.JetpackComposeEventsInsideCompose.ToolbarNavigateBack(
                                    ComposeScreens.ComposeCreateRoomScreen.route
                                )
                            )
                        } else {
                            mainViewModel.sendNewEventToDialog(
                                ComposeMainViewModel.JetpackComposeEventsForDialog.LeaveCompose(
                                    Bundle()
                                )
                            )
                        }
                        viewModel.clearListOfSelectedBuddies()
                    }) {
                        // The icon follows the same phone test as the click handler. Phones get an
                        // arrow matching in-place back navigation, and other screens get a close
                        // mark matching the dialog dismissal.
                        val leaveIcon = if (AndroidUtils.Screen.isPhone(context)) {
                            Icons.Rounded.ArrowBack
                        } else {
                            Icons.Rounded.Close
                        }
                        Icon(
                            imageVector = leaveIcon,
                            contentDescription = stringResource(id = R.string.tGoUp),
                            modifier = Modifier.size(iconSize),
                            tint = ComposeApplicationTheme.colors.onPrimary
                        )
                    }
                }
                Text(
                    text = stringResource(R.string.tCreatChatRoom),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = ComposeApplicationTheme.typography.toolbarText
                )
            }

            // Unlike the leave icon, this is a plain Icon made clickable rather than an
            // IconButton. Its tap area is therefore the icon's own size.
            Icon(
                imageVector = Icons.Rounded.Check,
                contentDescription = "Create Room Icon",
                modifier = Modifier
                    .size(iconSize)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(
                            bounded = false,
                            color = ComposeApplicationTheme.colors.primary
                        ),
                        onClick = createRoomIconAction(
                            viewModel
                        )
                    ),
                tint = ComposeApplicationTheme.colors.onPrimary
            )
        }
    }
}
