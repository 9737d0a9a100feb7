package com.lanvino.common.ui

/** A colour as one ARGB int. */
data class PackedColor(val value: Int)
