/*
 * Maps the audioProperties status answer to XML: a status root with a type attribute, the mute,
 * speakerMute and speaker states as enabled or disabled, and volume and micGain as integers; all
 * five elements are required.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/** Answer of /status/audioProperties, written as a status element of type audioProperties. */
@Root(name = "status")
data class StatusAudioProperties(
    @field:Element(name = "mute")
    @param:Element(name = "mute")
    val mute: Status,
    @field:Element(name = "speakerMute")
    @param:Element(name = "speakerMute")
    val speakerMute: Status,
    @field:Element(name = "speaker")
    @param:Element(name = "speaker")
    val speaker: Status,
    @field:Element(name = "volume")
    @param:Element(name = "volume")
    val volume: Int,
    @field:Element(name = "micGain")
    @param:Element(name = "micGain")
    val micGain: Int
) {
    /**
     * Kept out of the constructor, so the type attribute is always audioProperties.
     */
    @field:Attribute(name = "type")
    private var type: String = "audioProperties"
}
