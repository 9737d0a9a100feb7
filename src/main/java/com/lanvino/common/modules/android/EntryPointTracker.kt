package com.lanvino.common.modules.android

import com.lanvino.common.util.Log

/**
 * Records which entry points (application, activities, services, receivers) started the process,
 * in order.
 */
object EntryPointTracker {
    private val entries = mutableListOf<String>()

    val entryPoints: List<String>
        get() = synchronized(entries) { entries.toList() }

    fun track(entryPoint: String) {
        synchronized(entries) { entries.add(entryPoint) }
        Log.d("EntryPointTracker", "entry point: $entryPoint")
    }
}
