package com.lanvino.common.controller.settings.core.upgrade

import java.io.File

/**
 * What a settings upgrade works from, read from [storage]: the folder where each owner of settings
 * (the app's settings store, and any other) keeps its store as a shared-preferences file.
 */
class SettingsUpgradeData(storage: File) {
    /** The owners whose stores are in the folder, by name, sorted. */
    val owners: Set<String> = storage.listFiles().orEmpty()
        .filter { it.name.endsWith(".xml") }
        .map { it.name.removeSuffix(".xml") }
        .toSortedSet()
}
