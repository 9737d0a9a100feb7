package com.lanvino.common.controller.settings.core;

import com.lanvino.common.controller.settings.ESetting;

import java.util.Set;

/**
 * Told which of the settings it watches have changed.
 */
public interface ISettingsObserver {
    void onSettingsChanged(Set<ESetting> changed);
}
