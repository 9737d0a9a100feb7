package com.lanvino.common.briaapi.core

import com.lanvino.common.briaapi.handlers.Event

/** A message that the server pushes to its clients, such as POST /statusChange. */
class ApiEvent(val header: Header, val body: Body) {
    class Body(val event: Event)

    fun format(): String = formatMessage(header, body.event)
}
