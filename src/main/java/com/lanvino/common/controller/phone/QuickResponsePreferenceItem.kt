package com.lanvino.common.controller.phone

import java.io.Serializable

/** A quick (decline) response, as listed on its preference screen; [selected] marks it in the list. */
data class QuickResponsePreferenceItem(val text: String, val selected: Boolean) : Serializable
