package com.lanvino.common.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/**
 * Collects in [scope], a scope that a screen cancels when it stops, so collection runs only while
 * the screen is started.
 */
fun <T> Flow<T>.collectOnStart(scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    scope.launch { collect { action(it) } }

@JvmName("collectFlowOnStart")
fun <T> collectOnStart(flow: Flow<T>, scope: CoroutineScope, action: suspend (T) -> Unit): Job =
    flow.collectOnStart(scope, action)
