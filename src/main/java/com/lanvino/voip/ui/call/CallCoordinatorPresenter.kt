package com.lanvino.voip.ui.call

import com.counterpath.sdk.SipConversationApi
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/** The calls that the call screen's coordinators show, from the phone controller. */
class CallCoordinatorPresenter : AbstractPresenter() {
    val calls: List<SipConversationApi.Conversation>
        get() = BriaGraph.phoneCtrl.calls

    val currentCall: SipConversationApi.Conversation?
        get() = BriaGraph.phoneCtrl.currentCall

    /** The line a call screen shows for a call: its name, and its number when that differs. */
    fun describe(call: SipConversationApi.Conversation?): String = when {
        call == null -> ""
        call.displayName.isNullOrBlank() || call.displayName == call.remoteAddress -> call.remoteAddress
        else -> "${call.displayName}\n${call.remoteAddress}"
    }
}
