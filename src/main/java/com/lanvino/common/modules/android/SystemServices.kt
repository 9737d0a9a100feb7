package com.lanvino.common.modules.android

import android.content.Context
import android.media.AudioManager

/** The Android system services the controllers use. */
class SystemServices(private val context: Context) {
    val audioManager: AudioManager
        get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
