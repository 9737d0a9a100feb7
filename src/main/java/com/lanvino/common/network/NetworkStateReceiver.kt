/*
 * The connectivity state is read once at construction and again on each broadcast after
 * register(), and a new NetworkEvent goes into a BehaviorSubject only when it differs from the one
 * held. A subscriber gets the current state at once, then only the changes.
 */
package com.lanvino.common.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Follows the device's connectivity: registered for connectivity broadcasts, it keeps the last
 * known state in [activeNetworkEvent] and emits each change.
 */
class NetworkStateReceiver(private val context: Context) : BroadcastReceiver() {
    data class NetworkEvent(val hasNetwork: Boolean, val typeName: String)

    private val subject = BehaviorSubject.createDefault(readState())

    val activeNetworkEvent: NetworkEvent
        get() = subject.value!!

    val networkObservable: Observable<NetworkEvent>
        get() = subject

    fun register() {
        @Suppress("DEPRECATION")
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Data-class equality compares both fields, so a change of type alone, such as wifi to
        // mobile while still connected, is emitted too.
        readState().takeIf { it != subject.value }?.let { subject.onNext(it) }
    }

    @Suppress("DEPRECATION")
    private fun readState(): NetworkEvent {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // No active network gives (false, "none"); a network that exists but is not connected
        // gives false with its type name.
        return NetworkEvent(info?.isConnected == true, info?.typeName ?: "none")
    }
}
