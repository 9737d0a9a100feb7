package com.lanvino.common.uiframework.coloring

import android.graphics.Color

object Coloring {
    /** Decodes "#RRGGBB" or "#AARRGGBB" (the form colour settings are stored in) to an ARGB int. */
    @JvmStatic
    fun decodeColor(color: String): Int = Color.parseColor(color)
}
