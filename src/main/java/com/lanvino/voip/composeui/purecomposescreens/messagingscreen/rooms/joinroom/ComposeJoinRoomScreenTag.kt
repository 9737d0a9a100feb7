package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.rooms.joinroom

/**
 * A function value, so callers invoke it to get the tag.
 */
internal val ComposeJoinRoomScreenTag = { "ComposeJoinRoomScreen" }
