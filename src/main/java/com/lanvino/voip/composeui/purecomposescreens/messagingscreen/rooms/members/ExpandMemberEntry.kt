/*
 * Passes a member entry, or null, unchanged to the injected setter, so callers do not depend on
 * where the expansion state is kept.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

class ExpandMemberEntry(private val setExpandedMemberEntry: (ComposeRoomMembersViewModel.MemberEntry?) -> Unit) :
    (ComposeRoomMembersViewModel.MemberEntry?) -> Unit {

    override fun invoke(entry: ComposeRoomMembersViewModel.MemberEntry?) {
        setExpandedMemberEntry(entry)
    }
}
