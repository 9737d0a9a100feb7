package com.lanvino.common.sdkwrapper

/** The SDK stack of the app; it announces itself on [SipStackManagerInstanceObservable] when made. */
class SipStackManager {
    val soundManager = SoundManager()

    init {
        SipStackManagerInstanceObservable.observable.onNext(this)
    }
}
