package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.createroom

import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl

/** Tells the screen that the room is made, so that it opens it. */
suspend fun notifyChatRoomCreated(
    viewModel: ComposeCreateRoomViewModel,
    result: ChatRoomApiImpl.CreateRoomResultPublic.Success
) {
    viewModel.channel.send(ComposeCreateRoomViewModel.Events.CreateRoomWithBundle(result.chatRoom.id))
}
