/*
 * Turns typing events into a composing flag for one conversation, comparing each event's id with
 * the presenter's conversation id read at emit time.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.controller.im.IsComposingSource

import kotlinx.coroutines.flow.FlowCollector

class ConvPresenterIsComposingCollector(
    private val collector: FlowCollector<Boolean>,
    private val presenter: ConvPresenter,
) : FlowCollector<IsComposingSource.Event> {
    override suspend fun emit(value: IsComposingSource.Event) {
        collector.emit(
            if (value.conversationId == presenter.conversationId) {
                value.isComposing
            } else {
                // Events for other conversations still emit false rather than being skipped.
                false
            }
        )
    }
}
