package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.Conversation
import com.lanvino.common.controller.im.roomdb.entities.ChatType

import kotlinx.coroutines.flow.FlowCollector

class ConvPresenterGroupChatCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Conversation?> {
    /**
     * A null conversation or a one-on-one emits false. A chat room emits true only when its stored
     * type equals the PCR_GROUPCHAT type id.
     */
    override suspend fun emit(value: Conversation?) {
        collector.emit(
            value?.let { conversation ->
                when (conversation) {
                    is Conversation.OneOnOne -> false
                    is Conversation.ChatRoom -> conversation.entity.type == ChatType.PCR_GROUPCHAT.typeId
                }
            } ?: false
        )
    }
}
