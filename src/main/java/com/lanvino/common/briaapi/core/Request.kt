package com.lanvino.common.briaapi.core

/** A parsed API request: its head and, when the message held one, its XML body. */
class Request(val header: Header, val body: Body?) {
    class Body(val xml: String)
}
