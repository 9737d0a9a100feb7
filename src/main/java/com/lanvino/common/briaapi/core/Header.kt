/*
 * Builds and reads the head of an API message. A Header is either a response (statusCode set) or a
 * request (method and resURI): format writes a status line whenever statusCode is set, and parse
 * builds a response whenever the first word starts with "HTTP/". userAgent and transactionId are
 * mutable, so parse can fill them after construction.
 */
package com.lanvino.common.briaapi.core

/**
 * The HTTP-like head of an API message: a request line ("GET /status HTTP/1.1") or a status line
 * ("HTTP/1.1 200 OK"), then "Name: value" lines.
 */
class Header(
    val method: Method? = null,
    val resURI: String? = null,
    val statusCode: StatusCode? = null
) {
    var userAgent: String? = null
    var transactionId: String? = null

    /**
     * Drops the query part: "/status?type=x" gives "/status", and a missing resURI gives "".
     */
    val route: String
        get() = resURI?.substringBefore('?') ?: ""

    enum class Method { GET, POST }

    enum class StatusCode(val code: Int, val text: String) {
        OK_200(200, "OK"),
        BAD_REQUEST_400(400, "Bad Request"),
        BAD_REQUEST_401(401, "Unauthorized")
    }

    /** The head's lines, each ending with CRLF, then the blank line that ends the head. */
    fun format(contentLength: Int): String {
        val sb = StringBuilder()
        if (statusCode != null) {
            sb.append(PROTOCOL).append(' ').append(statusCode.code).append(' ').append(statusCode.text)
        } else {
            // A head with neither a status nor a method is written as a POST, and a missing resURI
            // as "/".
            sb.append(method?.name ?: Method.POST.name).append(' ').append(resURI ?: "/").append(' ').append(PROTOCOL)
        }
        sb.append(CRLF)
        userAgent?.let { sb.append(USER_AGENT).append(": ").append(it).append(CRLF) }
        transactionId?.let { sb.append(TRANSACTION_ID).append(": ").append(it).append(CRLF) }
        // An empty body writes no Content-Length line; the value is a byte count, since
        // formatMessage passes the body's UTF-8 size.
        if (contentLength > 0) {
            sb.append(CONTENT_LENGTH).append(": ").append(contentLength).append(CRLF)
        }
        return sb.append(CRLF).toString()
    }

    companion object {
        private const val PROTOCOL = "HTTP/1.1"
        private const val CRLF = "\r\n"
        const val USER_AGENT = "User-Agent"
        const val TRANSACTION_ID = "Transaction-ID"
        const val CONTENT_LENGTH = "Content-Length"

        /** Reads the request line and the User-Agent and Transaction-ID fields; other lines are skipped. */
        @JvmStatic
        fun parse(text: String): Header {
            val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
            val first = lines.firstOrNull()?.split(Regex("\\s+")) ?: emptyList()
            val header = if (first.isNotEmpty() && first[0].startsWith("HTTP/")) {
                // A code that no StatusCode has, such as 302, leaves statusCode null.
                val code = first.getOrNull(1)?.toIntOrNull()
                Header(statusCode = StatusCode.values().firstOrNull { it.code == code })
            } else {
                Header(
                    method = Method.values().firstOrNull { it.name.equals(first.getOrNull(0), ignoreCase = true) },
                    resURI = first.getOrNull(1)
                )
            }
            for (line in lines.drop(1)) {
                val colon = line.indexOf(':')
                // Lines with no colon, or with one at the start, are skipped; the value keeps any
                // later colons, so "User-Agent: a:b" reads "a:b".
                if (colon <= 0) continue
                val value = line.substring(colon + 1).trim()
                when (line.substring(0, colon).trim().lowercase()) {
                    USER_AGENT.lowercase() -> header.userAgent = value
                    TRANSACTION_ID.lowercase() -> header.transactionId = value
                }
            }
            return header
        }
    }
}
