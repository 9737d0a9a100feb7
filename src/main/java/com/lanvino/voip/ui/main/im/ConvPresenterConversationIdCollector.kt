/*
 * Maps each incoming conversation to its id and forwards it to the wrapped collector; a null
 * conversation forwards a null id.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.ConversationId

import kotlinx.coroutines.flow.FlowCollector

class ConvPresenterConversationIdCollector(
    private val collector: FlowCollector<ConversationId?>,
) : FlowCollector<Conversation?> {

    override suspend fun emit(value: Conversation?) {
        collector.emit(value?.id)
    }
}
