/*
 * Streams the publisher returned by load(bundle) into the given collector, suspending until it
 * completes.
 */
package com.lanvino.voip.ui.main.contacts

import android.os.Bundle

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.reactive.asFlow

internal suspend fun ContactDisplayPresenter.emitLoadedContacts(collector: FlowCollector<Any?>, bundle: Bundle?) =
    load(bundle)
        .asFlow()
        .collect(collector)
