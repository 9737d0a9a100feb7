/*
 * Binds one member entry to a remove callback. The resulting click handler reads the entry's
 * participant key when invoked and passes it to that callback.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.im.XmppChatParticipantKey

class RemoveMemberParticipant(
    private val remove: (XmppChatParticipantKey) -> Unit,
    private val entry: ComposeRoomMembersViewModel.MemberEntry,
) : () -> Unit {

    override fun invoke() {
        removeParticipant()
    }

    private fun removeParticipant() {
        remove(entry.xmppChatParticipantKey)
    }
}
