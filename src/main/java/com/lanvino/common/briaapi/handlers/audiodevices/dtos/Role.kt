package com.lanvino.common.briaapi.handlers.audiodevices.dtos


/** The audio role of a device as the API names it. */
enum class Role { headset, speakPhone }
