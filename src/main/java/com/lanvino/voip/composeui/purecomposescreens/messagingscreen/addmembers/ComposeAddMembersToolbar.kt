/*
 * Draws the toolbar of the add-members flow, with a back button and title on the left, a dropdown
 * chooser in the middle and a check icon on the right that confirms the selection. The route of
 * the screen that opened the flow picks one ComposeAddMembersInterface view model, which supplies
 * the selected buddies and resets selection and search. The dropdown state is read and written
 * only on ComposeAddMembersViewModel, whatever the route. On confirm, the Int stored under
 * "composeStartsWithScreen" in startBundle decides whether members are invited, an event is sent
 * through mainViewModel, or the back stack is popped.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lanvino.voip.R
import com.lanvino.voip.composeui.accessories.ROOM_MEMBERS
import com.lanvino.voip.composeui.accessories.ROOM_SETTINGS
import com.lanvino.voip.composeui.accessories.SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM
import com.lanvino.voip.composeui.accessories.SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP
import com.lanvino.voip.composeui.accessories.SELECT_USERS_TO_FORWARD_MESSAGE_TO
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom.ComposeCreateRoomViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members.ComposeRoomMembersViewModel
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme

/**
 * The three view-model defaults are scoped to the hosting activity by casting LocalContext to
 * ComponentActivity. Other screens of that activity that ask for the same type get the same
 * instances, so selections made there are visible here. The composition's context must therefore
 * be a ComponentActivity.
 */
@Composable
fun ComposeAddMembersToolbar(
    showBackButton: Boolean,
    startBundle: Bundle?,
    mainViewModel: ComposeMainViewModel,
    navHostController: NavHostController,
    composeAddMembersViewModel: ComposeAddMembersViewModel = viewModel(LocalContext.current as ComponentActivity),
    iconSize: Dp,
    screenStartedAddMembersScreen: String,
    composeCreateRoomViewModel: ComposeCreateRoomViewModel = viewModel(LocalContext.current as ComponentActivity),
    composeRoomMembersViewModel: ComposeRoomMembersViewModel = viewModel(LocalContext.current as ComponentActivity),
    navigateBack: () -> Unit,
) {
    // Maps the opening route to the view model whose selection list is read and cleared. For
    // example, ComposeCreateRoomScreen.route selects composeCreateRoomViewModel. Any unknown route
    // falls back to composeAddMembersViewModel.
    val viewModelWithInterface: ComposeAddMembersInterface =
        when (screenStartedAddMembersScreen) {
            ComposeScreens.ComposeRoomMembersScreen.route -> composeRoomMembersViewModel
            ComposeScreens.ComposeAddMembersScreen.route -> composeAddMembersViewModel
            ComposeScreens.ComposeCreateRoomScreen.route -> composeCreateRoomViewModel
            else -> composeAddMembersViewModel
        }
    // Captured during composition because the click lambdas below are not composable and cannot
    // read LocalContext themselves; it is used only for the Toast and its string.
    val context = LocalContext.current

    // SpaceBetween spreads the three children across the full width: the title row, the dropdown
    // box and the check icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ComposeApplicationTheme.colors.background)
            .padding(end = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    )
    {
        // Takes 70% of the width offered to it, leaving the rest for the fixed-width dropdown box
        // and the check icon.
        Row(
            modifier = Modifier
                .fillMaxWidth(0.7f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        )
        {
            if (showBackButton) {
                // Going back resets selection and search only when the room-members view model was
                // chosen through the room-members route. Every other view model keeps its
                // selection when the user leaves by this button.
                IconButton(
                    onClick = {
                        if (viewModelWithInterface is ComposeRoomMembersViewModel && screenStartedAddMembersScreen == ComposeScreens.ComposeRoomMembersScreen.route) {
                            viewModelWithInterface.clearListOfSelectedBuddies()
                            viewModelWithInterface.setSearchedFor("")
                        }
                        navigateBack()
                    },
                ) {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = stringResource(id = R.string.tGoUp),
                        modifier = Modifier.size(iconSize),
                        tint = ComposeApplicationTheme.colors.onPrimary
                    )
                }
            }
            // Fills whatever the 70% row has left after the optional back button.
            Text(
                text = mainViewModel.toolbarTitle,
                modifier = Modifier
                    .fillMaxWidth(),
                color = ComposeApplicationTheme.colors.onPrimary,
                textAlign = TextAlign.Start,
                style = ComposeApplicationTheme.typography.toolbarText,
            )
        }

        // A fixed 86 dp box that acts as the dropdown anchor. A tap anywhere in it sets
        // dropDownExpanded, the flag the DropdownMenu below reads as its expanded state.
        Box(
            modifier = Modifier
                .width(86.dp)
                .background(ComposeApplicationTheme.colors.background)
                .padding(end = 8.dp)
                .clickable {
                    composeAddMembersViewModel.dropDownExpanded.value = true
                },
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Shows the current dropdownSelectedItem cut to one ellipsized line in 70% of the
                // box, so long values do not push the arrow out.
                Text(
                    text = composeAddMembersViewModel.dropDownSelectedItem.value,
                    modifier = Modifier.fillMaxWidth(0.7f),
                    color = ComposeApplicationTheme.colors.onPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeApplicationTheme.typography.dropdownInToolbar,
                )
                // Sized from mainViewModel.iconSize, not from the iconSize parameter the other
                // icons use.
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = "Dropdown icon",
                    modifier = Modifier.size(mainViewModel.iconSize),
                    tint = ComposeApplicationTheme.colors.onPrimary
                )
            }
            // Dismissing the menu by tapping outside it or pressing back only clears the expanded
            // flag; the selected item stays as it was.
            DropdownMenu(
                expanded = composeAddMembersViewModel.dropDownExpanded.value,
                onDismissRequest = {
                    composeAddMembersViewModel.dropDownExpanded.value = false
                },
                modifier = Modifier
                    .background(ComposeApplicationTheme.colors.background)
            ) {
                // Each entry closes the menu and stores its own string as the selected item, which
                // the label above then shows. The index from forEachIndexed is not used.
                composeAddMembersViewModel.dropDownValues.forEachIndexed { _, item ->
                    DropdownMenuItem(onClick = {
                        composeAddMembersViewModel.dropDownExpanded.value = false
                        composeAddMembersViewModel.dropDownSelectedItem.value = item
                    }) {
                        Text(
                            text = item,
                            color = ComposeApplicationTheme.colors.onPrimary,
                        )
                    }
                }
            }
        }

        // Uses an unbounded ripple in the primary color. The interaction source is remembered so
        // that it survives recomposition.
        Icon(
            Icons.Default.Check,
            contentDescription = "Select members",
            modifier = Modifier
                .size(iconSize)
                .fillMaxWidth(0.15f)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = false,
                        color = ComposeApplicationTheme.colors.primary
                    )
                ) {
                    // With nothing selected, only a short toast is shown; nothing is cleared and
                    // no navigation happens.
                    if (viewModelWithInterface.getListOfSelectedBuddies().isEmpty()) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.tPleaseSelectAContact),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        // A null bundle skips the screen-code switch and simply pops the
                        // navigation back stack, with selection and search left untouched.
                        if (startBundle != null) {
                            // The bundle carries the code of the screen the flow was started from
                            when (startBundle.getInt("composeStartsWithScreen")) {
                                // Invites go through composeRoomMembersViewModel even when
                                // viewModelWithInterface is a different model; only the buddy list
                                // comes from the chosen view model. map { it } builds a new list
                                // before clearing, so the clear that follows does not empty the
                                // list handed to inviteMembers.
                                ROOM_MEMBERS, ROOM_SETTINGS -> {
                                    composeRoomMembersViewModel.inviteMembers(
                                        viewModelWithInterface.getListOfSelectedBuddies().map { it }
                                    )
                                    viewModelWithInterface.clearListOfSelectedBuddies()
                                    viewModelWithInterface.setSearchedFor("")
                                    navigateBack()
                                }

                                // This branch hands a copy of the selection to mainViewModel as a
                                // navigate-to-conversation event. It then resets selection and
                                // search, and neither calls navigateBack nor pops the stack
                                // itself.
                                SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP -> {
                                    if (viewModelWithInterface.getListOfSelectedBuddies().isNotEmpty()) {
                                        mainViewModel.sendNewEventToHolder(
                                            ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy(
                                                viewModelWithInterface.getListOfSelectedBuddies().map { it }
                                            )
                                        )
                                        viewModelWithInterface.clearListOfSelectedBuddies()
                                        viewModelWithInterface.setSearchedFor("")
                                    }
                                }

                                // Forwards a copy of the selected buddies together with a flag for
                                // one or several messages, then resets the selection and search.
                                SELECT_USERS_TO_FORWARD_MESSAGE_TO -> {
                                    var sharingOneOrMultipleMessages = false
                                    // The flag stays false when the bundle has no
                                    // "sharingOneOrMultipleMessages" key, so the starting screen
                                    // may leave it out.
                                    if (startBundle.containsKey("sharingOneOrMultipleMessages")) {
                                        sharingOneOrMultipleMessages =
                                            startBundle.getBoolean("sharingOneOrMultipleMessages")
                                    }
                                    mainViewModel.sendNewEventToHolder(
                                        ComposeMainViewModel.JetpackComposeEventsForHolder.ForwardMessageTo(
                                            viewModelWithInterface.getListOfSelectedBuddies().map { it },
                                            sharingOneOrMultipleMessages
                                        )
                                    )
                                    viewModelWithInterface.clearListOfSelectedBuddies()
                                    viewModelWithInterface.setSearchedFor("")
                                }

                                SELECT_NEW_MEMBERS_FOR_CURRENT_USER_ROOM -> {
                                    // Invites, resets selection and search, and returns like
                                    // ROOM_MEMBERS and ROOM_SETTINGS.
                                    composeRoomMembersViewModel.inviteMembers(
                                        viewModelWithInterface.getListOfSelectedBuddies().map { it }
                                    )
                                    viewModelWithInterface.clearListOfSelectedBuddies()
                                    viewModelWithInterface.setSearchedFor("")
                                    navigateBack()
                                }

                                else -> {
                                    // Any other screen code pops navHostController directly
                                    // instead of calling navigateBack. It also leaves the
                                    // selection and search as they were.
                                    if (viewModelWithInterface.getListOfSelectedBuddies().isNotEmpty()) {
                                        navHostController.popBackStack()
                                    }
                                }
                            }
                        } else {
                            navHostController.popBackStack()
                        }
                    }
                }, tint = ComposeApplicationTheme.colors.onPrimary
        )
    }
}
