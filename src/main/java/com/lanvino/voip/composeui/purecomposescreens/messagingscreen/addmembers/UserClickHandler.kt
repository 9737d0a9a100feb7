/*
 * Handles a click on one user in the add-members list, choosing the action from the screen id
 * stored in the start bundle. In the new-chat-or-group mode, a user who cannot join a group chat
 * opens a conversation with that user directly, and any other user is toggled in or out of the
 * selection. In the forward mode, a user who cannot join a group chat gets the message forwarded
 * at once, and any other user goes through the max-sharing check. That check is also the fallback
 * for a null bundle or any other screen id.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import android.content.Context
import android.os.Bundle

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.voip.composeui.accessories.SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP
import com.lanvino.voip.composeui.accessories.SELECT_USERS_TO_FORWARD_MESSAGE_TO
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel

class UserClickHandler(
    private val startBundle: Bundle?,
    private val composeAddMembersViewModel: ComposeAddMembersViewModel,
    private val user: Buddy,
    private val mainViewModel: ComposeMainViewModel,
    private val viewModelWithInterface: ComposeAddMembersInterface,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // Bundle.getInt returns 0 for a missing key, so unless a mode constant equals 0 such a
        // bundle lands in the final branch.
        if (startBundle != null && startBundle.getInt("composeStartsWithScreen") == SELECT_NEW_USER_TO_IM_OR_AD_HOC_GROUP) {

            if (!composeAddMembersViewModel.checkIsGroupChatCapable(user)) {
                mainViewModel.sendNewEventToHolder(
                    ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToConversationWithBuddy(
                        listOf(user)
                    )
                )
            } else {
                viewModelWithInterface.selectOrUnselectBuddy(user)
            }

        } else if (startBundle != null && startBundle.getInt("composeStartsWithScreen") == SELECT_USERS_TO_FORWARD_MESSAGE_TO) { //from share to users
            if (!composeAddMembersViewModel.checkIsGroupChatCapable(user)) { //send share message for this buddy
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
            // Reached with a possibly null startBundle, which is passed on unchanged.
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
