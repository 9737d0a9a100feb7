package com.lanvino.voip.composeui.purecomposescreens.contactscreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/** Keeps the time the contacts placeholder was first shown (0: not yet). */
class ComposeContactsViewModel : ViewModel() {
    val currentTime: MutableState<Long> = mutableStateOf(0L)
}
