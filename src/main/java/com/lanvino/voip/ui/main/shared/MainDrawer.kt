package com.lanvino.voip.ui.main.shared

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.SettingsObservable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

/**
 * The main drawer's state, from the GUI visibility settings: whether the drawer shows at all and
 * whether it offers log-out. Both follow every change of the settings.
 */
class MainDrawer(val settings: Settings) {

    val isVisible: Flow<Boolean> = flow {
        guiVisibility(ESetting.GuiVisibilityMainDrawer).collect(MainDrawerVisibleCollector(this))
    }.distinctUntilChanged()

    val isLogOutVisible: Flow<Boolean> = flow {
        guiVisibility(ESetting.GuiVisibilityLogOut).collect(MainDrawerLogOutCollector(this, this@MainDrawer))
    }.distinctUntilChanged()

    private fun guiVisibility(setting: ESetting): Flow<EGuiVisibility> =
        SettingsObservable.getObservable().asFlow().conflate().map { it.getObject(setting, EGuiVisibility::class.java) }
}
