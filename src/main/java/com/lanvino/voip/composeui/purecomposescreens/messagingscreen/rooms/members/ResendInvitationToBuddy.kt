/*
 * Wraps the view model's resendInvitation as an (XmppBuddy) -> Unit callback for resending a
 * buddy's invite.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class ResendInvitationToBuddy(private val viewModel: ComposeRoomMembersViewModel) :
    (XmppBuddy) -> Unit {

    override fun invoke(buddy: XmppBuddy) {
        viewModel.resendInvitation(buddy)
    }
}
