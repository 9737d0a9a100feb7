/*
 * Binds one member entry to a call callback, giving a no-argument click handler for that entry.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class CallMemberBuddy(
    private val entry: ComposeRoomMembersViewModel.MemberEntry,
    private val call: (XmppBuddy) -> Unit
) : () -> Unit {

    override fun invoke() {
        callBuddy()
    }

    private fun callBuddy() {
        // An entry without a buddy is skipped, so the click does nothing.
        entry.xmppBuddy?.let {
            call(it)
        }
    }
}
