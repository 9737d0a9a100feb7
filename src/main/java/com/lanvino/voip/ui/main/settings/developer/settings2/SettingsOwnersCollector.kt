package com.lanvino.voip.ui.main.settings.developer.settings2

import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData
import kotlinx.coroutines.flow.FlowCollector

// Forwards the owners of each emitted SettingsUpgradeData as a list
class SettingsOwnersCollector<T>(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<T> {
    /**
     * Any value that is not SettingsUpgradeData throws ClassCastException; owners are copied into
     * a list.
     */
    override suspend fun emit(value: T) {
        collector.emit((value as SettingsUpgradeData).owners.toList())
    }
}
