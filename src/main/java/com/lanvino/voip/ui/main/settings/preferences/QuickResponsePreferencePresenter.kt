package com.lanvino.voip.ui.main.settings.preferences

import com.lanvino.common.controller.phone.QuickResponsePreferenceItem
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * The quick response screen's logic: the responses as the QuickResponseHelper stores them, and the
 * dialog's draft, which outlives the screen when the activity is recreated.
 */
class QuickResponsePreferencePresenter : AbstractPresenter() {
    val data: List<QuickResponsePreferenceItem>
        get() = BriaGraph.quickResponseHelper.responses.map { QuickResponsePreferenceItem(it, false) }

    var inputEditTextValue: String = ""
}
