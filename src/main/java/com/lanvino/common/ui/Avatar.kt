package com.lanvino.common.ui

import com.lanvino.common.controller.contacts.buddy.Buddy

/**
 * What a picture is made from: nothing (the default picture), a picture URI or a bitmap for a
 * contact; initials on a colour for a buddy with no photo.
 */
abstract class Avatar {
    object None : Avatar()

    class Uri(val uri: android.net.Uri) : Avatar()

    class Bitmap(val bitmap: android.graphics.Bitmap) : Avatar()

    /** The picture drawn for someone with no photo: initials on a colour picked from the name. */
    class Initials(val initials: String, val color: PackedColor) : Avatar()

    companion object {
        private val colors = intArrayOf(0xFFE57373.toInt(), 0xFF64B5F6.toInt(), 0xFF81C784.toInt(), 0xFFFFB74D.toInt(), 0xFFBA68C8.toInt(), 0xFF4DB6AC.toInt())

        fun of(buddy: Buddy): Initials {
            val name = buddy.formattedNames.nameForDisplay
            val initials = name.split(' ').filter { it.isNotEmpty() }.take(2).joinToString("") { it.take(1).uppercase() }
            return Initials(initials, PackedColor(colors[Math.floorMod(name.hashCode(), colors.size)]))
        }
    }
}
