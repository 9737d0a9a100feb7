/*
 * No-argument callback that asks the view model to hide the call dialog.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

class HideCallDialog(private val viewModel: ComposeRoomMembersViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.hideCallDialog()
    }
}
