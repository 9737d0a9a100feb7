package com.lanvino.common.controller.im.chatroom

/** A room's tile colour, the same for the same name. */
object ChatRoomColorBuilder {
    private val colors = intArrayOf(0xFF5C6BC0.toInt(), 0xFF26A69A.toInt(), 0xFFEF5350.toInt(), 0xFFAB47BC.toInt(), 0xFFFFA726.toInt(), 0xFF8D6E63.toInt())

    fun getColorFromString(text: String): Int = colors[Math.floorMod(text.hashCode(), colors.size)]
}
