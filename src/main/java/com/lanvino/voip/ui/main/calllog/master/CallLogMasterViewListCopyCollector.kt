package com.lanvino.voip.ui.main.calllog.master

import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase

import kotlinx.coroutines.flow.FlowCollector

// Emits a list of copies of the incoming items
internal class CallLogMasterViewListCopyCollector<T>(private val collector: FlowCollector<Any?>) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Values must be lists of CallLogItemBase; cloning hands downstream copies instead of the
        // source items.
        collector.emit((value as List<CallLogItemBase>).map { it.clone() })
    }
}
