/*
 * Binds one member entry to a send-message callback, giving a no-argument click handler for that
 * entry.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class SendMessageToMemberBuddy(
    private val entry: ComposeRoomMembersViewModel.MemberEntry,
    private val sendMessageTo: (XmppBuddy) -> Unit
) : () -> Unit {

    override fun invoke() {
        sendMessageToBuddy()
    }

    private fun sendMessageToBuddy() {
        // When the entry has no buddy, no message is sent.
        entry.xmppBuddy?.let {
            sendMessageTo(it)
        }
    }
}
