package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class UserClickHandler(
    private val startBundle: Bundle?,
    private val composeRoomAddMembersViewModel: ComposeAddMembersViewModel,
    private val user: Buddy,
    private val mainViewModel: ComposeMainViewModel,
    private val viewModelWithInterface: ComposeAddMembersInterface,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // The route depends on "composeStartsWithScreen". getInt returns 0 for a missing key, so a
        // bundle without it falls through to the last branch.
        if (startBundle != null && startBundle.getInt("composeStartsWithScreen") == 34) {

            // A buddy without group chat capability opens a direct conversation instead of joining
            // the selection.
            if (!composeRoomAddMembersViewModel.checkIsGroupChatCapable(user)) {
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy(
                        listOf(user)
                    )
                )
            } else {
                // A group-capable buddy is toggled in or out of the selection.
                viewModelWithInterface.selectOrUnselectBuddy(user)
            }

        } else if (startBundle != null && startBundle.getInt("composeStartsWithScreen") == 35) { //from share to users
            if (!composeRoomAddMembersViewModel.checkIsGroupChatCapable(user)) { //send share message for this buddy
                forwardMessageTo(
                    startBundle,
                    mainViewModel,
                    viewModelWithInterface,
                    user
                )
            } else { //go to check are there too many members
                checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(
                    startBundle,
                    viewModelWithInterface,
                    user,
                    context,
                    mainViewModel
                )
            }
        } else {
            // A null bundle or any other screen value also reaches the member-count check, with
            // startBundle passed on as is.
            checkIsThereMaxNumberOfUsersMessageCanBeSharedWith(
                startBundle,
                viewModelWithInterface,
                user,
                context,
                mainViewModel
            )
        }
    }
}
