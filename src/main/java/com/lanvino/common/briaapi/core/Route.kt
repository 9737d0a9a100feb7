package com.lanvino.common.briaapi.core

/** A request path and the handler function that answers it. */
class Route(val name: String, private val handler: (Request) -> Response) {
    fun handle(request: Request): Response = handler(request)
}
