package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

/**
 * This is a lambda, so callers invoke it to get the tag.
 */
internal val ComposeJoinRoomScreenTag = { "ComposeJoinRoomScreen" }
