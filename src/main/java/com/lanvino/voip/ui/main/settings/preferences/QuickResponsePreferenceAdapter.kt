/*
 * Shows each quick response's text in the shared preference rows, with both clicks passed straight
 * to PreferenceItemAdapter.
 */
package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.controller.phone.QuickResponsePreferenceItem

/** The responses of the quick response screen. */
class QuickResponsePreferenceAdapter(
    onItemClick: (QuickResponsePreferenceItem) -> Unit,
    onRemoveClick: (QuickResponsePreferenceItem) -> Unit
) : PreferenceItemAdapter<QuickResponsePreferenceItem>(onItemClick, onRemoveClick) {
    override fun textOf(item: QuickResponsePreferenceItem) = item.text
}
