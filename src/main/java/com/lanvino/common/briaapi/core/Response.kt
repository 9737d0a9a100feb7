package com.lanvino.common.briaapi.core

/** The answer to a request; the body is a plain text or a Simple XML object. */
class Response(val header: Header, val body: Body?) {
    class Body(val content: Any)

    fun format(): String = formatMessage(header, body?.content)
}
