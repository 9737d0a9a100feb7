package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.util.AndroidUtils
import com.lanvino.voip.composeui.purecomposescreens.mainscreenitems.ComposeMainViewModel
import com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers.ComposeAddMembersViewModel
import kotlinx.coroutines.flow.FlowCollector

/** Tells the screen that the room is made, so that it opens it. */
suspend fun notifyChatRoomCreated(
    viewModel: ComposeCreateRoomViewModel,
    result: ChatRoomApiImpl.CreateRoomResultPublic.Success
) {
    viewModel.channel.send(ComposeCreateRoomViewModel.Events.RoomCreated(result.chatRoom.id))
}

/** The toolbar's check: a valid form creates the room with the picked participants. */
fun createRoomIconAction(viewModel: ComposeCreateRoomViewModel): () -> Unit = {
    if (viewModel.validateChatRoomPopulatedFields()) viewModel.createRoom(viewModel.getListOfSelectedBuddies())
}

/**
 * Opens the room just made (the holder on a phone, the dialog's owner elsewhere) and leaves the
 * form empty for the next room.
 */
fun channelEventsCollector(
    context: Context,
    mainViewModel: ComposeMainViewModel,
    viewModel: ComposeCreateRoomViewModel,
    roomAddMembersViewModel: ComposeAddMembersViewModel
) = FlowCollector<ComposeCreateRoomViewModel.Events> { event ->
    when (event) {
        is ComposeCreateRoomViewModel.Events.RoomCreated -> {
            if (AndroidUtils.Screen.isPhone(context)) {
                mainViewModel.sendNewEventToHolder(ComposeMainViewModel.JetpackComposeEventsForHolder.NavigateToRoomWhereId(event.roomId))
            } else {
                mainViewModel.sendNewEventToDialog(ComposeMainViewModel.JetpackComposeEventsForDialog.NavigateToRoomWhereId(event.roomId))
            }
            viewModel.resetRoomState()
            viewModel.clearListOfSelectedBuddies()
            roomAddMembersViewModel.setSearchedFor("")
        }
    }
}

/** A clicked field is scrolled into view and the keyboard is shown for it. */
@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollFieldIntoView(requester: BringIntoViewRequester, keyboardController: SoftwareKeyboardController?) {
    keyboardController?.show()
    requester.bringIntoView()
}

@OptIn(ExperimentalFoundationApi::class)
suspend fun scrollFieldIntoViewOnFocus(requester: BringIntoViewRequester) {
    requester.bringIntoView()
}
