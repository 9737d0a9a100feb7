package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.controller.phone.CallBlockingItem

/** The blocked numbers of the call blocker screen. */
class CallBlockingAdapter(onItemClick: (CallBlockingItem) -> Unit, onRemoveClick: (CallBlockingItem) -> Unit) :
    PreferenceItemAdapter<CallBlockingItem>(onItemClick, onRemoveClick) {
    override fun textOf(item: CallBlockingItem) = item.number
}
