/*
 * Forwards only the second half of each signal/flag pair and discards the signal; a null flag is
 * forwarded as null.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.rx.GenericSignal

import kotlinx.coroutines.flow.FlowCollector

class ConvScreenOnStartCollector(
    private val collector: FlowCollector<Boolean?>
) : FlowCollector<Pair<GenericSignal, Boolean?>> {

    override suspend fun emit(value: Pair<GenericSignal, Boolean?>) {
        val (_, requestRead) = value
        collector.emit(requestRead)
    }
}
