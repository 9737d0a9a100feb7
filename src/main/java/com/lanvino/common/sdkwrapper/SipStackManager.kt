package com.lanvino.common.sdkwrapper

import com.counterpath.sdk.SipPhone

/**
 * The SIP stack: owns the SDK's phone that the SDK's APIs (LDAP, sound) are taken from, and the
 * sound manager. Each new one is announced on SipStackManagerInstanceObservable.
 */
class SipStackManager {
    val sipPhone = SipPhone()
    val soundManager = SoundManager()

    init {
        SipStackManagerInstanceObservable.onNewInstance(this)
    }
}
