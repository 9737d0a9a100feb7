package com.lanvino.common.sdkwrapper

import com.counterpath.sdk.SipPhone

/**
 * The SIP stack: owns the SDK's phone that the SDK's APIs (LDAP, sound) are taken from. Each new
 * one is announced on SipStackManagerInstanceObservable.
 */
class SipStackManager {
    val sipPhone = SipPhone()

    init {
        SipStackManagerInstanceObservable.onNewInstance(this)
    }
}
