package com.lanvino.common.uiframework.branding

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.RippleDrawable
import android.view.View
import android.widget.ProgressBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.customelements.internal.views.indexer.FastScrollerRecyclerView
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.coloring.Coloring
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The brand colours, read from the colour settings, and helpers that apply them to views.
 */
class Branding(private val settings: Settings) {
    val toolbarBackColor = MutableStateFlow(colorOf(ESetting.ColorBrandDefault))
    val toolbarForeColor = MutableStateFlow(Color.WHITE)

    fun colorOf(setting: ESetting): Int = Coloring.decodeColor(settings.getStr(setting))

    fun getColorBrandTint(): Int = colorOf(ESetting.ColorBrandTint)

    fun colorProgressBar(progressBar: ProgressBar, setting: ESetting) {
        progressBar.indeterminateTintList = ColorStateList.valueOf(colorOf(setting))
    }

    /** A ripple in the setting's colour, bounded by the view, over its current background. */
    fun rippleOnTouchBounded(view: View, setting: ESetting) {
        view.background = RippleDrawable(ColorStateList.valueOf(colorOf(setting)), view.background, ColorDrawable(Color.WHITE))
    }

    fun colorFloatingActionButton(button: FloatingActionButton, setting: ESetting) {
        button.backgroundTintList = ColorStateList.valueOf(colorOf(setting))
    }
}

/** Colours the list's alphabet indexer with the brand tint. */
fun FastScrollerRecyclerView.colorFastRecycler() {
    indexerColor = BriaGraph.branding.getColorBrandTint()
}
