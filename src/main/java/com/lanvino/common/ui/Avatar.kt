package com.lanvino.common.ui

import com.lanvino.common.controller.contacts.buddy.Buddy

/** The picture drawn for someone with no photo: initials on a colour picked from the name. */
class Avatar(val initials: String, val color: PackedColor) {
    companion object {
        private val colors = intArrayOf(0xFFE57373.toInt(), 0xFF64B5F6.toInt(), 0xFF81C784.toInt(), 0xFFFFB74D.toInt(), 0xFFBA68C8.toInt(), 0xFF4DB6AC.toInt())

        fun of(buddy: Buddy): Avatar {
            val name = buddy.formattedNames.nameForDisplay
            val initials = name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() }
            return Avatar(initials, PackedColor(colors[Math.floorMod(name.hashCode(), colors.size)]))
        }
    }
}
