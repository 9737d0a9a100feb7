package com.lanvino.common.uiframework.presenters;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The logic behind a screen. A presenter outlives its screen's views (it is kept across activity
 * recreation) and talks to the screen through events: subscribed listeners get them on the main
 * thread, and events fired while none is subscribed wait for the next subscriber.
 */
public abstract class AbstractPresenter {
    private final List<IPresenterEventListener> mListeners = new ArrayList<>();
    private final List<PresenterEvent> mPending = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void subscribe(IPresenterEventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        List<PresenterEvent> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (PresenterEvent event : pending) {
            listener.onPresenterEvent(event);
        }
    }

    public void unsubscribe(IPresenterEventListener listener) {
        mListeners.remove(listener);
    }

    protected void firePresenterEvent(Object type, Object data) {
        PresenterEvent event = new PresenterEvent(type, data);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mMainHandler.post(() -> deliver(event));
        } else {
            deliver(event);
        }
    }

    protected void firePresenterEvent(Object type) {
        firePresenterEvent(type, null);
    }

    private void deliver(PresenterEvent event) {
        if (mListeners.isEmpty()) {
            mPending.add(event);
            return;
        }
        for (IPresenterEventListener listener : new ArrayList<>(mListeners)) {
            listener.onPresenterEvent(event);
        }
    }

    /** Called once, when the screen that owns this presenter is finished for good. */
    public void onDestroy() {
    }
}
