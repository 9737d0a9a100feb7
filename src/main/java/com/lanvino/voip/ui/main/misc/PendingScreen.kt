package com.lanvino.voip.ui.main.misc

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum

/**
 * The placeholder for the EMainScreenList screens that have no screen of their own here (the
 * conversation list, room details, dialer, friend editor, presence change); shows the entry's name.
 */
class PendingScreen : AbstractScreen<PendingScreen.Presenter, PendingScreen.Binding>() {
    class Presenter : AbstractPresenter()

    class Binding(private val text: TextView) : ViewBinding {
        override fun getRoot(): View = text
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        Binding(TextView(inflater.context).apply { text = "${IScreenEnum.nameOf(screenEnum)} (not yet available)" })

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}
}
