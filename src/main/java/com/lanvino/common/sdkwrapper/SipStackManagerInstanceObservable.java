package com.lanvino.common.sdkwrapper;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Hands out the SIP stack managers: a subscriber gets the current one at once, then each new one.
 */
public final class SipStackManagerInstanceObservable {
    private static final BehaviorSubject<SipStackManager> sInstances = BehaviorSubject.create();

    public static final Observable<SipStackManager> observable = sInstances.hide();

    private SipStackManagerInstanceObservable() {
    }

    public static Observable<SipStackManager> getObservable() {
        return observable;
    }

    static void onNewInstance(SipStackManager stackManager) {
        sInstances.onNext(stackManager);
    }
}
