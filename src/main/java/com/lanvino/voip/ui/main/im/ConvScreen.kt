/*
 * Hands the screen's bundle to ConvPresenter on create and on each new config, and keeps it for
 * the saved state. On each start it collects the presenter's flows into the kind text, the id
 * text, the search icon, the private-room icon and the composing indicator, all in startStopScope.
 * The read request comes from combining a single start signal with requestRead and passing the
 * pair through ConvScreenOnStartSignalPairer. Whatever reaches the collector goes to
 * onReadRequest.
 */
package com.lanvino.voip.ui.main.im

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.ConvScreenLayoutBinding
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

/**
 * A conversation: its kind (1:1, group chat, chat room, private chat room), its id, whether the
 * peer is composing, and the private-room and search icons. Each start sends a read request.
 */
class ConvScreen : AbstractScreen<ConvPresenter, ConvScreenLayoutBinding>() {
    private var bundle: Bundle? = null

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = ConvScreenLayoutBinding.inflate(inflater)

    override fun getPresenterClass() = ConvPresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) {}

    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        bundle = data
        presenter.handleBundle(data)
    }

    override fun onNewConfig(config: Bundle?) {
        super.onNewConfig(config)
        bundle = config
        presenter.handleBundle(config)
    }

    override fun onSaveState(state: Bundle) {
        super.onSaveState(state)
        // Copies the last bundle's keys into the saved state, so the conversation keys are stored
        // with it.
        bundle?.let { state.putAll(it) }
    }

    override fun onStart(data: Bundle?) {
        super.onStart(data)
        startStopScope.launch {
            combine(flowOf(GenericSignal.INSTANCE), presenter.requestRead) { onStart, requestRead ->
                ConvScreenOnStartSignalPairer()(onStart, requestRead)
            }.collect(ConvScreenOnStartCollector(FlowCollector { presenter.onReadRequest(it) }))
        }
        // The checks run in order, so a private room shows as private before its group or room
        // kind is looked at. For example, an id that is set, isPrivate null, room true and group
        // false gives the chat room text.
        combine(presenter.conversationIdFlow, presenter.isChatRoomKind, presenter.isGroupChat, presenter.isPrivateRoom) { id, room, group, isPrivate ->
            when {
                id == null -> ""
                isPrivate == true -> getString(R.string.tConvPrivateRoom)
                !room -> getString(R.string.tConvOneOnOne)
                group -> getString(R.string.tConvGroupChat)
                else -> getString(R.string.tConvChatRoom)
            }
        }.collectOnStart(startStopScope) { binding.convKind.text = it }
        presenter.conversationIdFlow.collectOnStart(startStopScope) { id ->
            binding.convId.text = id?.value.orEmpty()
            val isSearchIconVisible = id != null
            binding.convSearchIcon.visibility = if (isSearchIconVisible) View.VISIBLE else View.GONE
            ConvScreenSearchIconLogger()(isSearchIconVisible)
        }
        presenter.isPrivateRoom.collectOnStart(startStopScope) { isPrivate ->
            val isPrivateChatRoomIconVisible = isPrivate == true
            binding.convPrivateRoomIcon.visibility = if (isPrivateChatRoomIconVisible) View.VISIBLE else View.GONE
            ConvScreenPrivateChatRoomIconLogger()(isPrivateChatRoomIconVisible)
        }
        // Hidden until the first isComposing value arrives; INVISIBLE, unlike GONE, keeps the
        // indicator's space in the layout.
        binding.convComposing.visibility = View.INVISIBLE
        presenter.isComposing.collectOnStart(startStopScope) { isComposing ->
            binding.convComposing.visibility = if (isComposing) View.VISIBLE else View.INVISIBLE
        }
    }
}
