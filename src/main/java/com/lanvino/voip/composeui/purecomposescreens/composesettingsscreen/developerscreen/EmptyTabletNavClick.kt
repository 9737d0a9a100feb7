package com.lanvino.voip.composeui.purecomposescreens.composesettingsscreen.developerscreen

/**
 * Does nothing when invoked. It is the Tablet navigation card's clickCallback.
 */
internal object EmptyTabletNavClick : () -> Unit {
    override fun invoke() {

    }
}
