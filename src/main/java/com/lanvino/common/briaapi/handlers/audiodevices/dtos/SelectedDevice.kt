package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** One audio device in /status/audioDevices: its name, id, direction and whether it is in use. */
@Root(name = "device")
data class SelectedDevice(
    @field:Element(name = "friendlyName")
    @param:Element(name = "friendlyName")
    val friendlyName: String,
    @field:Element(name = "id")
    @param:Element(name = "id")
    val id: String,
    @field:Element(name = "type")
    @param:Element(name = "type")
    val type: DeviceType,
    @field:Element(name = "selected")
    @param:Element(name = "selected")
    val selected: Selected
) {
    /** Whether the device is the current output, and the roles it takes. */
    @Root(name = "selected")
    data class Selected(
        @field:Attribute(name = "isSelected")
        @param:Attribute(name = "isSelected")
        val isSelected: Boolean,
        @field:ElementList(name = "state", inline = true, entry = "state")
        @param:ElementList(name = "state", inline = true, entry = "state")
        val state: List<Role>
    )
}
