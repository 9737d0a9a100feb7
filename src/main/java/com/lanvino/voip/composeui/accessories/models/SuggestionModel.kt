package com.lanvino.voip.composeui.accessories.models

import com.lanvino.common.ui.Avatar

/** One chip of a chip layout: its place in the list, avatar and text. */
data class SuggestionModel(val index: Int, val avatarDrawableRes: Avatar.Initials, val name: String, val isNumber: Boolean)
