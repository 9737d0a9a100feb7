package com.lanvino.voip.ui.main.settings.developer.settings2

import com.lanvino.common.controller.settings.core.SettingsObservable
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.rx2.asFlow
import java.io.File

/**
 * Reads the settings' upgrade data from the app's settings storage again after every change of
 * the settings, and the owners it names.
 */
class SettingsViewerPresenter : AbstractPresenter() {
    /** The folder where the settings stores (shared-preferences files) are kept. */
    val storage: File
        get() = File(BriaGraph.application.dataDir, "shared_prefs")

    val upgradeData: Flow<SettingsUpgradeData> =
        flow { SettingsObservable.getObservable().asFlow().conflate().collect(SettingsUpgradeDataCollector(this, this@SettingsViewerPresenter)) }

    val owners: Flow<List<String>> = flow { upgradeData.collect(SettingsOwnersCollector(this)) }
}
