/*
 * Calls a given number for the buddy that the selectedBuddy state holds when the handler is
 * invoked.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.members

import androidx.compose.runtime.State
import com.lanvino.common.controller.contacts.buddy.XmppBuddy

class CallSelectedNumber(
    private val selectedBuddy: State<XmppBuddy?>,
    private val viewModel: ComposeRoomMembersViewModel
) : (String) -> Unit {

    override fun invoke(number: String) {
        // The state is read on each invoke, not when the handler is built. A null buddy makes the
        // call a no-op.
        selectedBuddy.value?.let { xmppBuddy ->
            viewModel.callSelectedXmppNumber(xmppBuddy, number)
        }
    }
}
