/*
 * A keyboard action handler whose invoke ignores the scope and does nothing.
 */
package com.lanvino.voip.composeui.purecomposescreens.messagingscreen.addmembers

import androidx.compose.foundation.text.KeyboardActionScope

object NoOpKeyboardAction : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {}
}
