package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

/**
 * Does nothing when invoked. It is the Phone navigation card's clickCallback.
 */
internal object EmptyPhoneNavClick : () -> Unit {
    override fun invoke() {

    }
}
