package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** Body of /audioProperties: the wanted microphone mute and speaker mute. */
@Root(name = "audioProperties")
data class AudioProperties(
    @field:Element(name = "mute")
    @param:Element(name = "mute")
    val mute: Status,
    @field:Element(name = "speakerMute")
    @param:Element(name = "speakerMute")
    val speakerMute: Status
)
