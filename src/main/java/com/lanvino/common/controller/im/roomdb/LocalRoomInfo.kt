package com.lanvino.common.controller.im.roomdb

import com.lanvino.common.controller.im.v2.Jid

/** A room as the server's room list tells of it; description and topic come with its info. */
data class LocalRoomInfo(
    val jid: Jid,
    val name: String,
    val description: String = "",
    val topic: String = "",
    val creationTime: Long = 0,
    val hasInfo: Boolean = false,
)
