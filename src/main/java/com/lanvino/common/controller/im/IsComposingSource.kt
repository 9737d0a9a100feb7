package com.lanvino.common.controller.im

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Where the chat stack reports that a peer started or stopped composing a message in a
 * conversation; screens collect [events].
 */
class IsComposingSource {
    class Event(val conversationId: ConversationId, val isComposing: Boolean)

    private val mutableEvents = MutableSharedFlow<Event>(extraBufferCapacity = 16)

    val events: SharedFlow<Event> get() = mutableEvents

    fun onIsComposing(conversationId: ConversationId, isComposing: Boolean) {
        mutableEvents.tryEmit(Event(conversationId, isComposing))
    }
}
