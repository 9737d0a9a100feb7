/*
 * Handles a click on the add-member button by asking the view model whether new members can be
 * invited. If they can, it navigates to the add-members screen. Otherwise it shows the message
 * carried by the returned event in a snackbar, using the supplied coroutine scope and scaffold
 * state.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.material.ScaffoldState
import kotlinx.coroutines.CoroutineScope

class CheckAddMemberClick(
    private val viewModel: ComposeRoomMembersViewModel,
    private val navigateToComposeAddMembersScreen: () -> Unit,
    private val scope: CoroutineScope,
    private val scaffoldState: ScaffoldState
) : () -> Unit {

    override fun invoke() {
        checkCanAddMember()
    }

    private fun checkCanAddMember() {
        // The when covers four event types. The three refusal cases (no chat room, member limit
        // reached, account offline) all get the same snackbar handling.
        when (val event = viewModel.checkCanNewMembersBeInvited()) {
            is ComposeRoomMembersViewModel.CheckCanAddMemberEvent.AddNewMember -> {
                navigateToComposeAddMembersScreen()
            }
            is ComposeRoomMembersViewModel.CheckCanAddMemberEvent.NewMemberCannotBeAddedChatRoomIsNull -> {
                showSnackBar(event.msg, scope, scaffoldState)
            }
            is ComposeRoomMembersViewModel.CheckCanAddMemberEvent.NewMemberCannotBeAddedReachedMaximumNumberOfMembers -> {
                showSnackBar(event.msg, scope, scaffoldState)
            }
            is ComposeRoomMembersViewModel.CheckCanAddMemberEvent.NewMemberCannotBeAddedXmppAccountOffline -> {
                showSnackBar(event.msg, scope, scaffoldState)
            }
        }
    }
}
