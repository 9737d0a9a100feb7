package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.composeui.theme.ComposeApplicationTheme
import kotlinx.coroutines.flow.FlowCollector

/**
 * The room members' events: messages go to the snackbar, a message to a member opens the 1:1
 * conversation and a number to call opens the phone action sheet, both through the holder.
 */
internal fun ComposeRoomMembersEventCollector(scaffoldState: ScaffoldState, mainViewModel: ComposeMainViewModel) =
    FlowCollector<ComposeRoomMembersViewModel.ComposeRoomMembersViewModelEvents> {
        when (it) {
            is ComposeRoomMembersViewModel.ComposeRoomMembersViewModelEvents.ShowSnack ->
                scaffoldState.snackbarHostState.showSnackbar(it.snackMessage, duration = SnackbarDuration.Short)
            is ComposeRoomMembersViewModel.ComposeRoomMembersViewModelEvents.NavigateToSendMessage ->
                mainViewModel.sendNewEventToHolder(JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle(it.bundle))
            is ComposeRoomMembersViewModel.ComposeRoomMembersViewModelEvents.OpenDialogChosePhoneItemActionDialog ->
                mainViewModel.sendNewEventToHolder(JetpackComposeEventsForHolder.ShowPhoneItemActionDialog(it.bundle))
        }
    }

/** A small label, as on the add-member button. */
@Composable
fun TextSmall(text: String, color: Color) = Text(text = text, color = color, style = ComposeApplicationTheme.typography.caption)
