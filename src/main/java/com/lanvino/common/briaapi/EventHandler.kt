package com.lanvino.common.briaapi

import com.lanvino.common.briaapi.core.ApiEvent

/** Receives the events that handlers raise, to push them to the API clients. */
interface EventHandler {
    fun onNewEvent(event: ApiEvent)
}
