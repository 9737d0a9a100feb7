package com.lanvino.common.controller.im.roomdb.entities

enum class ChatType(private val typeId: Int) {
    SIP(0), XMPP(1);

    fun getTypeId(): Int = typeId
}
