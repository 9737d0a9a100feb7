package com.lanvino.voip.ui.main.calllog.master

import kotlinx.coroutines.flow.FlowCollector

// Ignores the incoming value and emits the presenter's current view list instead
internal class CallLogMasterViewListCollector<T>(private val collector: FlowCollector<Any?>, private val presenter: CallLogMasterPresenter) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Each upstream emission re-reads the list, so collectors see the state at emit time.
        collector.emit(presenter.groups.viewList)
    }
}
