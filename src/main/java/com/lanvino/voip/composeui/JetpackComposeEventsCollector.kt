package com.lanvino.voip.composeui

import android.os.Bundle
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel.JetpackComposeEventsForHolder
import com.lanvino.voip.ui.main.misc.EMainScreenList
import kotlinx.coroutines.flow.FlowCollector

internal
class JetpackComposeEventsCollector(private val composeHolder: ComposeHolder) :FlowCollector<JetpackComposeEventsForHolder> {

/**
 * Dispatches by event type. Types not matched here are ignored.
 */
override suspend fun emit(getBUnderFlow: ComposeMainViewModel.JetpackComposeEventsForHolder) {
    if (getBUnderFlow is JetpackComposeEventsForHolder.NavigateToConversationWithBuddy) {
        // The picked buddies go as a ComposeResult to the conversation list, then this screen goes
        // back.
        var bundle = Bundle()
        bundle.putParcelable(
            "ComposeResult",
            ComposeResult(
                type = ResultFromComposeType.JOIN_CONVERSATION_1_ON_1,
                pickedBuddies = PickedBuddies(getBUnderFlow.buddies)
            )
        )
        composeHolder.sendMessageObject(bundle, EMainScreenList.CONVERSATION_LIST)
        composeHolder.coordinator.flow().goBack()
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.NavigateToConversationOneOnOneUsingBundle) {
        composeHolder.coordinator.flow(getBUnderFlow.bundle).goTo(EMainScreenList.CONVERSATION)
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.NavigateToRoomWhereId){
        // The room id travels as a Long under "CHAT_ROOM", the only key in the bundle.
        var bundle = Bundle(1)
        bundle.putLong("CHAT_ROOM", getBUnderFlow.id)
        composeHolder.coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CONVERSATION)
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.NavigateToRoomDetailsScreenWhereRoomId){
        // Same "CHAT_ROOM" key as above, but it opens the room details screen instead of the
        // conversation.
        var bundle = Bundle(1)
        bundle.putLong("CHAT_ROOM",getBUnderFlow.id)
        composeHolder.coordinator.flow().withBundle(bundle).goTo(EMainScreenList.CHAT_ROOM_DETAILS_SCREEN)
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.ShowShortToast) {
        composeHolder.toastShort(getBUnderFlow.msg)
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.ShowPhoneItemActionDialog) {
        getBUnderFlow.bundle.apply {
            composeHolder.showDialog(composeHolder.PHONE_ITEM_ACTIONS_DIALOG, this)
        }
    } else if (getBUnderFlow is JetpackComposeEventsForHolder.ShowLongToast) {
        composeHolder.toastLong(getBUnderFlow.msg)
    } else if(getBUnderFlow is JetpackComposeEventsForHolder.LeaveCompose) {
        composeHolder.leaveCompose(getBUnderFlow)
    } else if(getBUnderFlow is JetpackComposeEventsForHolder.OnNavigationBackPressForceStayInJetpackCompose) {
        // Exactly one call runs: true forces staying in compose navigation, false allows leaving
        // it.
        if(getBUnderFlow.forceStay){
            composeHolder.screenManager.forceStayInComposeNavigation()
        }
        if(!getBUnderFlow.forceStay){
            composeHolder.screenManager.canLeaveComposeNavigation()
        }
    } else if(getBUnderFlow is JetpackComposeEventsForHolder.ForwardMessageTo){
        var bundle = Bundle()
        // isItSingleMessage selects the single or multiple forward result type. Both go to the
        // conversation screen, followed by going back.
        if(getBUnderFlow.isItSingleMessage)
        bundle.putParcelable(
            "ComposeResult",
            ComposeResult(
                type = ResultFromComposeType.FORWARD_SINGLE_MESSAGE_TO,
                pickedBuddies = PickedBuddies(getBUnderFlow.buddies)
            )
        )
        else{
            bundle.putParcelable(
                "ComposeResult",
                ComposeResult(
                    type = ResultFromComposeType.FORWARD_MESSAGES_TO,
                    pickedBuddies = PickedBuddies(getBUnderFlow.buddies)
                )
            )

        }
        composeHolder.sendMessageObject(bundle, EMainScreenList.CONVERSATION)
        composeHolder.coordinator.flow().goBack()
    }

}
}
