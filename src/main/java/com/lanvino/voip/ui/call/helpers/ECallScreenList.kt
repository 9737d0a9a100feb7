/*
 * Maps each call-activity screen constant to the screen class it shows. getScreenClass returns the
 * class given to the constant, so adding a screen means adding a constant with its class.
 */
package com.lanvino.voip.ui.call.helpers

import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.voip.ui.call.CallCoordinatorScreen
import com.lanvino.voip.ui.call.CallPipCoordinatorScreen
import com.lanvino.voip.ui.call.TabletCallCoordinatorScreen

/**
 * The screens of the call activity, each naming its screen class.
 */
enum class ECallScreenList(private val screen: Class<*>) : IScreenEnum {
    CALL_COORDINATOR_PIP(CallPipCoordinatorScreen::class.java),
    CALL_COORDINATOR_PHONE(CallCoordinatorScreen::class.java),
    CALL_COORDINATOR_TABLET(TabletCallCoordinatorScreen::class.java);

    override fun getScreenClass(): Class<*> = screen
}
