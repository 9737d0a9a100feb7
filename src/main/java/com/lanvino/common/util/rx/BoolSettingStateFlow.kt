/*
 * Turns the RxJava settings observable into a StateFlow of one boolean: it starts with the value
 * read now, then maps each settings emission to this setting. conflate lets a slow collector skip
 * intermediate emissions, and the StateFlow drops repeats of an equal value.
 */
package com.lanvino.common.util.rx

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.SettingsObservable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.rx2.asFlow

/** One boolean setting as a StateFlow, in step with the settings store while [scope] lives. */
class BoolSettingStateFlow(scope: CoroutineScope, settings: Settings, setting: ESetting) {
    /**
     * Eagerly starts collecting at construction, before any subscriber; cancelling the scope stops
     * it and leaves the last value.
     */
    private val stateFlow: StateFlow<Boolean> =
        SettingsObservable.getObservable().asFlow().conflate().map { it.getBool(setting) }
            .stateIn(scope, SharingStarted.Eagerly, settings.getBool(setting))

    fun getStateFlow(): StateFlow<Boolean> = stateFlow
}
