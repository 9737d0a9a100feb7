/*
 * Forwards an entry, or null, to the view model's setExpandedMemberEntry. It matches the setter
 * type that ExpandMemberEntry takes.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

class SetExpandedMemberEntry(private val viewModel: ComposeRoomMembersViewModel) :
    (ComposeRoomMembersViewModel.MemberEntry?) -> Unit {

    override fun invoke(entry: ComposeRoomMembersViewModel.MemberEntry?) {
        viewModel.setExpandedMemberEntry(entry)
    }
}
