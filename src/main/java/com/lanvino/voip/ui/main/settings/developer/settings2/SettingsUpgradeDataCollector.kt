package com.lanvino.voip.ui.main.settings.developer.settings2

import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData
import kotlinx.coroutines.flow.FlowCollector

// Emits freshly read upgrade data from the presenter's storage for every incoming value
class SettingsUpgradeDataCollector<T>(
    private val collector: FlowCollector<SettingsUpgradeData>,
    private val presenter: SettingsViewerPresenter
) : FlowCollector<T> {
    /**
     * The incoming value is ignored; every emission re-reads presenter.storage, so downstream
     * always gets current data.
     */
    override suspend fun emit(value: T) {
        collector.emit(SettingsUpgradeData(presenter.storage))
    }

}
