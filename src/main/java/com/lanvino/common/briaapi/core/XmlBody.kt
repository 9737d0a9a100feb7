package com.lanvino.common.briaapi.core

import java.io.StringWriter
import org.simpleframework.xml.core.Persister

/** Writes a message: its head, then the XML declaration on its own line and the body. */
internal fun formatMessage(header: Header, content: Any?): String {
    val body = when (content) {
        null -> ""
        is String -> content
        else -> StringWriter().also { Persister().write(content, it) }.toString()
            .let { "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n$it" }
    }
    return header.format(body.toByteArray(Charsets.UTF_8).size) + body
}
