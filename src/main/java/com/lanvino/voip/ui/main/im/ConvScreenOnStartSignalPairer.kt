/*
 * Bundles a start signal with a read-request flag into a pair, unchanged.
 */
package com.lanvino.voip.ui.main.im

import com.lanvino.common.rx.GenericSignal

class ConvScreenOnStartSignalPairer {

    suspend operator fun invoke(onStart: GenericSignal, requestRead: Boolean): Pair<GenericSignal, Boolean> {
        return onStart to requestRead
    }
}
