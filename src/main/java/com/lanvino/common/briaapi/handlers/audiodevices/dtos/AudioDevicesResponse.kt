/*
 * Maps the audioDevices status answer to XML: a status root with a type attribute and its device
 * elements written inline.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** Answer of /status/audioDevices, written as a status element of type audioDevices. */
@Root(name = "status")
data class AudioDevicesResponse(
    @field:ElementList(name = "device", inline = true, entry = "device", required = false)
    @param:ElementList(name = "device", inline = true, entry = "device", required = false)
    val devices: List<SelectedDevice>
) {
    /**
     * Private and never set by callers, so every answer carries the type audioDevices.
     */
    @field:Attribute(name = "type")
    private var type: String = "audioDevices"
}
