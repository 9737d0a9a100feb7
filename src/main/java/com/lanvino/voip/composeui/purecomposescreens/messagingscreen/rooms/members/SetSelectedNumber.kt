/*
 * Passes a chosen number, or null, to the view model's setSelectedNumber.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

class SetSelectedNumber(private val viewModel: ComposeRoomMembersViewModel) :
    (String?) -> Unit {

    override fun invoke(number: String?) {
        viewModel.setSelectedNumber(number)
    }
}
