/*
 * Adapts the view model's removeFromChatRoom to an (XmppChatParticipantKey) -> Unit callback that
 * per-entry handlers such as RemoveMemberParticipant can take.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import com.lanvino.common.controller.im.XmppChatParticipantKey

class RemoveParticipant(private val viewModel: ComposeRoomMembersViewModel) :
    (XmppChatParticipantKey) -> Unit {

    override fun invoke(key: XmppChatParticipantKey) {
        viewModel.removeFromChatRoom(key)
    }
}
