package com.lanvino.common.controller.im.util

/** The first letters of the first two words, upper case ("team chat" gives "TC"). */
fun getInitials(name: String): String =
    name.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() }
