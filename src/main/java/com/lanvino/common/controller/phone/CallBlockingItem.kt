package com.lanvino.common.controller.phone

import java.io.Serializable

/** A blocked phone number, as listed on the call blocker screen; [selected] marks it in the list. */
data class CallBlockingItem(val number: String, val selected: Boolean) : Serializable
