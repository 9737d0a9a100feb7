package com.lanvino.common.util

/** A web page that the drawer offers as a link of its own: its title and address. */
data class CustomWebTab(val title: String, val url: String)
