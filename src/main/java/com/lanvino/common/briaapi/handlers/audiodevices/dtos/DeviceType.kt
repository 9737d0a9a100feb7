package com.lanvino.common.briaapi.handlers.audiodevices.dtos


/** The direction of an audio device; the API reports output devices. */
enum class DeviceType { output }
