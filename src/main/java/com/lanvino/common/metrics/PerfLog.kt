package com.lanvino.common.metrics

import android.os.SystemClock
import com.lanvino.common.util.Log

/**
 * Times named pieces of work and logs how long each took.
 */
object PerfLog {
    class Trace internal constructor(val name: String) {
        private val start = SystemClock.elapsedRealtime()

        fun stop(): Long = (SystemClock.elapsedRealtime() - start).also {
            Log.d("PerfLog", "$name took $it ms")
        }
    }

    fun startTrace(name: String) = Trace(name)
}
