package com.lanvino.common.controller.phone

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings

/**
 * The blocked numbers (stored in ESetting.CallBlockingList, in the order they were added) and the
 * switches that block calls without a number or from anonymous callers.
 */
class CallBlockingHelper(private val settings: Settings) {
    val items: List<CallBlockingItem>
        get() = settings.getList(ESetting.CallBlockingList, CallBlockingItem::class.java)

    /** A number may be added when it is not blank and not blocked already (spaces around it aside). */
    fun shouldAddCallBlockingItem(number: String): Boolean {
        val key = number.trim()
        return key.isNotEmpty() && items.none { it.number.trim() == key }
    }

    /** True while the list holds fewer numbers than ESetting.CallBlockingMaxItems allows. */
    fun canAddMoreItems(): Boolean = items.size < settings.getInt(ESetting.CallBlockingMaxItems)

    fun addCallBlockingItem(item: CallBlockingItem) {
        settings.set(ESetting.CallBlockingList, items + item)
    }

    /** Replaces the entry with [oldNumber] by [item], in the same place. */
    fun modifyCallBlockingItem(oldNumber: String, item: CallBlockingItem) {
        settings.set(ESetting.CallBlockingList, items.map { if (it.number == oldNumber) item else it })
    }

    fun removeCallBlockingItem(number: String) {
        settings.set(ESetting.CallBlockingList, items.filter { it.number != number })
    }

    var blockNoNumber: Boolean
        get() = settings.getBool(ESetting.CallBlockNoNumber)
        set(value) = settings.set(ESetting.CallBlockNoNumber, value)

    var blockAnonymous: Boolean
        get() = settings.getBool(ESetting.CallBlockAnonymous)
        set(value) = settings.set(ESetting.CallBlockAnonymous, value)
}
