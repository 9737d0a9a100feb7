/*
 * onCreate builds one radio button per entry of DELAYS and checks the one equal to the stored
 * delay. Changes are listened for only between onStart and onStop. A change reads the delay back
 * from the button's tag and hands it to onDelayChosen, which stores it, closes the screen and
 * sends it on.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.CallReminderDelayLayoutBinding

/**
 * Picks the call reminder delay: one choice per delay that QuickResponseHelper names. The chosen
 * delay is stored, the screen closes and the screen below it gets the delay (KEY_DELAY, seconds)
 * through onNewMessage.
 */
class CallReminderDelayScreen : AbstractScreen<CallReminderDelayScreen.Presenter, CallReminderDelayLayoutBinding>() {
    class Presenter : AbstractPresenter()

    private val quickResponseHelper: QuickResponseHelper
        get() = BriaGraph.quickResponseHelper

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = CallReminderDelayLayoutBinding.inflate(inflater)

    override fun getPresenterClass() = Presenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        val current = quickResponseHelper.getCallReminderDelay()
        // Each button gets a generated id, so the group can check it and find it again, and its
        // tag holds the delay in seconds. If the stored delay is not among DELAYS, no button
        // starts checked.
        for (delay in DELAYS) {
            val button = RadioButton(activity)
            button.id = View.generateViewId()
            button.tag = delay
            button.text = quickResponseHelper.switchIntDelayToString(delay)
            binding.callReminderDelayGroup.addView(button)
            // This check runs before onStart sets the listener, so marking the current delay is
            // not taken as a choice.
            if (delay == current) binding.callReminderDelayGroup.check(button.id)
        }
    }

    override fun onStart(data: Bundle?) {
        super.onStart(data)
        binding.callReminderDelayGroup.setOnCheckedChangeListener { group, checkedId ->
            group.findViewById<View>(checkedId)?.let { onDelayChosen(it.tag as Int) }
        }
    }

    override fun onStop(finishing: Boolean) {
        super.onStop(finishing)
        // Clearing the listener keeps later changes from storing a delay or closing the screen.
        binding.callReminderDelayGroup.setOnCheckedChangeListener(null)
    }

    private fun onDelayChosen(delay: Int) {
        quickResponseHelper.storeCallReminderDelay(delay)
        if (isInsideDialog) dismissScreenHolderDialog() else coordinator.flow().goBack()
        val data = Bundle().apply { putInt(KEY_DELAY, delay) }
        // Sent after closing, so topScreen is looked up once this screen is gone; for example,
        // choosing 300 sends KEY_DELAY = 300. Nothing is sent when there is no top screen.
        screenManager.topScreen?.let { sendMessageObject(data, it.screenEnum) }
    }

    companion object {
        const val KEY_DELAY = "KEY_DELAY"

        /** The delays, in seconds, that QuickResponseHelper.switchIntDelayToString names. */
        val DELAYS = intArrayOf(60, 300, 900, 1800, 3600, 10800, 86400)
    }
}
