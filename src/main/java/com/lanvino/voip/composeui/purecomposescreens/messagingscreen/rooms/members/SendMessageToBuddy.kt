/*
 * Wraps the view model's sendMessageTo as an (XmppBuddy) -> Unit callback for the members screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class SendMessageToBuddy(private val viewModel: ComposeRoomMembersViewModel) : (XmppBuddy) -> Unit {

    override fun invoke(buddy: XmppBuddy) {
        viewModel.sendMessageTo(buddy)
    }
}
