/*
 * Checks that Header.parse reads raw HTTP-style header text, and that a Response formatted from a
 * Header parses back to the same status code.
 */
package com.lanvino.common.briaapi.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HeaderTest {
    @Test fun parsesRequestLineAndFieldsCaseInsensitively() {
        // Field names match whatever their case, and values are trimmed: "  App/2 " reads as
        // "App/2". The query "?x=1" is cut from the route, leaving "/signIn".
        val header = Header.parse("POST /signIn?x=1 HTTP/1.1\r\nuser-agent:  App/2 \r\nTRANSACTION-ID: 42\r\nContent-Length: 9\r\n\r\n")
        assertEquals(Header.Method.POST, header.method)
        assertEquals("/signIn", header.route)
        assertEquals("App/2", header.userAgent)
        assertEquals("42", header.transactionId)
    }

    @Test fun missingFieldsAndUnknownMethodStayNull() {
        // An unknown method such as FETCH gives a null method instead of a failure, and an empty
        // text still parses to an empty route.
        val header = Header.parse("FETCH /status")
        assertNull(header.method)
        assertEquals("/status", header.route)
        assertNull(header.userAgent)
        assertEquals("", Header.parse("").route)
    }

    @Test fun formattedAnswerParsesBack() {
        val sent = Header(statusCode = Header.StatusCode.BAD_REQUEST_401).apply { transactionId = "5" }
        val text = Response(sent, Response.Body("no")).format()
        assertEquals("HTTP/1.1 401 Unauthorized\r\nTransaction-ID: 5\r\nContent-Length: 2\r\n\r\nno", text)
        // Only the text before the blank line is parsed, so the body "no" is never read as a
        // header line.
        assertEquals(Header.StatusCode.BAD_REQUEST_401, Header.parse(text.substringBefore("\r\n\r\n")).statusCode)
    }
}
