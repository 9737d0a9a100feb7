package com.lanvino.common.briaapi.handlers

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/** The body of a statusChange event: the status type whose state changed. */
@Root(name = "event")
data class Event(
    @field:Attribute(name = "type")
    @param:Attribute(name = "type")
    val type: String
)
