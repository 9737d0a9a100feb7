package com.lanvino.voip.ui.main

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

/** The main screen until the Compose holder takes its place: the application's name. */
class MainScreen : AbstractScreen<MainScreen.Presenter, MainScreen.Binding>() {
    class Presenter : AbstractPresenter()

    class Binding(private val text: TextView) : ViewBinding {
        override fun getRoot(): View = text
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        Binding(TextView(inflater.context).apply { setText(R.string.app_name) })

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}
}
