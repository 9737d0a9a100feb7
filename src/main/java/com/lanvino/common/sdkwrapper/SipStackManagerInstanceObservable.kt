package com.lanvino.common.sdkwrapper

import io.reactivex.subjects.BehaviorSubject

/** Hands the current SDK stack to whoever subscribes, now or when it is made. */
object SipStackManagerInstanceObservable {
    @JvmField
    val observable: BehaviorSubject<SipStackManager> = BehaviorSubject.create()

    @JvmStatic
    fun getObservable(): BehaviorSubject<SipStackManager> = observable
}
