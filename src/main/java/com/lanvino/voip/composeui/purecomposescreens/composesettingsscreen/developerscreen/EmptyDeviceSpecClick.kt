package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

/**
 * Does nothing when invoked. It is the Device spec card's clickCallback.
 */
internal object EmptyDeviceSpecClick : () -> Unit {
    override fun invoke() {

    }
}
