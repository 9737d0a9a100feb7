package com.lanvino.common.uiframework.presenters;

/**
 * Receives a presenter's events; screens implement it.
 */
public interface IPresenterEventListener {
    void onPresenterEvent(PresenterEvent event);
}
