/*
 * Wraps the view model's call method as an (XmppBuddy) -> Unit callback for the members screen.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class CallBuddy(private val viewModel: ComposeRoomMembersViewModel) : (XmppBuddy) -> Unit {

    override fun invoke(buddy: XmppBuddy) {
        viewModel.call(buddy)
    }
}
