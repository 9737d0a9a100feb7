/*
 * Turns each event emitted by the Compose content into an action on ComposeHolder: coordinator
 * navigation, toasts, a dialog, back-press flags, or a result handed to another screen. Results
 * travel as a Parcelable ComposeResult under the "ComposeResult" key, sent through
 * sendMessageObject before the holder goes back. Event types not listed in emit are ignored.
 */
package com.lanvino.voip.composeui

import android.os.Bundle
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.flow.FlowCollector

internal
class JetpackComposeEventsCollector(private val composeHolder: ComposeHolder) :FlowCollector<JetpackComposeEventsForHolder> {

override suspend fun emit(event: ComposeMainViewModel.JetpackComposeEventsForHolder) {
    // The picked buddies are sent as a one-on-one conversation result to the conversation list,
    // and then the holder leaves; the message goes out before goBack.
    if (event is JetpackComposeEventsForHolder.NavigateToConversationWithBuddy) {
        var bundle = Bundle()
        bundle.putParcelable(
            "ComposeResult",
            ComposeResult(
                type = ResultFromComposeType.JOIN_CONVERSATION_1_ON_1,
                pickedBuddies = PickedBuddies(event.buddies)
            )
        )
        composeHolder.sendMessageObject(bundle, EMainScreenList.CONVERSATION_LIST)
        composeHolder.coordinator.flow().goBack()
    } else if (event is JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle) {
        // The event's own bundle is passed through unchanged as the navigation bundle.
        composeHolder.coordinator.flow(event.bundle).goTo(EMainScreenList.CONVERSATION)
    } else if (event is JetpackComposeEventsForHolder.NavigateToRoomWhereId){
        // The room id is stored as a Long under "CHAT_ROOM", the same key the room details branch
        // uses.
        var bundle = Bundle(1)
        bundle.putLong("CHAT_ROOM", event.id)
        composeHolder.coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CONVERSATION)
    } else if (event is JetpackComposeEventsForHolder.NavigateToRoomDetailsScreenWhereRoomId){
        var bundle = Bundle(1)
        bundle.putLong("CHAT_ROOM",event.id)
        composeHolder.coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN)
    } else if (event is JetpackComposeEventsForHolder.ShowShortToast) {
        composeHolder.toastShort(event.msg)
    } else if (event is JetpackComposeEventsForHolder.ShowPhoneItemActionDialog) {
        // The event bundle is passed as the dialog bundle, and ComposeHolder.createDialog builds
        // the dialog for this id.
        event.bundle.apply {
            composeHolder.showDialog(composeHolder.PHONE_ITEM_ACTIONS_DIALOG, this)
        }
    } else if (event is JetpackComposeEventsForHolder.ShowLongToast) {
        composeHolder.toastLong(event.msg)
    } else if(event is JetpackComposeEventsForHolder.LeaveCompose) {
        composeHolder.leaveCompose(event)
    } else if(event is JetpackComposeEventsForHolder.OnNavigationBackPressForceStayInJetpackCompose) {
        // The two checks together act as an if/else: true forces staying in Compose navigation,
        // false allows leaving it.
        if(event.forceStay){
            composeHolder.screenManager.forceStayInComposeNavigation()
        }
        if(!event.forceStay){
            composeHolder.screenManager.canLeaveComposeNavigation()
        }
    } else if(event is JetpackComposeEventsForHolder.ForwardMessageTo){
        var bundle = Bundle()
        // The result type separates forwarding one message from forwarding several; either way the
        // result goes to the conversation screen and the holder then goes back.
        if(event.isItSingleMessage)
        bundle.putParcelable(
            "ComposeResult",
            ComposeResult(
                type = ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                pickedBuddies = PickedBuddies(event.buddies)
            )
        )
        else{
            bundle.putParcelable(
                "ComposeResult",
                ComposeResult(
                    type = ResultFromComposeType.FORWARD_MESSAGES_TO,
                    pickedBuddies = PickedBuddies(event.buddies)
                )
            )

        }
        composeHolder.sendMessageObject(bundle, EMainScreenList.CONVERSATION)
        composeHolder.coordinator.flow().goBack()
    }

}
}
