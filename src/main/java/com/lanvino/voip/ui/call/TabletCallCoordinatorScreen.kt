/*
 * Tablet call screen: in onCreate it writes the current call's description into the
 * conference-participants text view, once.
 */
package com.lanvino.voip.ui.call

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.TabletCallActivityVideoScreenBinding

/** The tablet call screen: the video screen with the current call under the avatar. */
class TabletCallCoordinatorScreen : AbstractScreen<CallCoordinatorPresenter, TabletCallActivityVideoScreenBinding>() {
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = TabletCallActivityVideoScreenBinding.inflate(inflater)

    override fun getPresenterClass() = CallCoordinatorPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        // With display name Ann and address 100, the text is Ann and 100 on two lines. With no
        // current call the text is empty.
        binding.callScreenConfParticipants.text = presenter.describe(presenter.currentCall)
    }
}
