/*
 * Maps the selectAudioDevices XML body with Simple XML: the device elements sit directly under the
 * root (inline), and each one holds one role.
 */
package com.lanvino.common.briaapi.handlers.audiodevices.dtos

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/** Body of /selectAudioDevices: the devices to use, each by its role. */
@Root(name = "selectAudioDevices")
data class AudioDevicesRequest(
    @field:ElementList(name = "device", inline = true, entry = "device", required = false)
    @param:ElementList(name = "device", inline = true, entry = "device", required = false)
    val devices: List<Device>
) {
    /**
     * role must be present and must match a Role name exactly, such as headset or speakPhone.
     */
    @Root(name = "device")
    data class Device(
        @field:Element(name = "role")
        @param:Element(name = "role")
        val role: Role
    )
}
