package com.lanvino.common.briaapi.handlers.audiodevices.dtos


/** A mute or output state as written in the audio routes' XML. */
enum class Status { enabled, disabled }
