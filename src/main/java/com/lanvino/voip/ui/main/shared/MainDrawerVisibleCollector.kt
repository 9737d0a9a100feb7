/*
 * Maps each branded visibility value to a Boolean, forwarding false only for Hidden and true for
 * every other value.
 */
package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.settings.branding.EGuiVisibility
import kotlinx.coroutines.flow.FlowCollector

class MainDrawerVisibleCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<EGuiVisibility> {

    override suspend fun emit(value: EGuiVisibility) {
        collector.emit(value != EGuiVisibility.Hidden)
    }
}
