/*
 * Collects the presenter's owners flow while started and writes the owners into a single text
 * view.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.SettingsViewerLayoutBinding

/** Lists the owners of the stored settings, one a line. */
class SettingsViewerScreen : AbstractScreen<SettingsViewerPresenter, SettingsViewerLayoutBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = SettingsViewerLayoutBinding.inflate(inflater)

    override fun getPresenterClass() = SettingsViewerPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onStart(data: Bundle?) {
        super.onStart(data)
        // Each emitted list replaces the whole text, joined with line breaks; an empty list leaves
        // the view blank.
        presenter.owners.collectOnStart(startStopScope) { binding.settingsViewerOwners.text = it.joinToString("\n") }
    }
}
