package com.lanvino.voip.composeui.composedialog

import android.os.Bundle

/** Receives the result bundle a compose dialog emits on ComposeDialogCreator.resultFlow. */
fun interface ComposeDialogResult {
    fun composeDialogResult(bundle: Bundle)
}
