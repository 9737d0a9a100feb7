package com.lanvino.common.uiframework.presenters;

/**
 * An event that a presenter sends to its screen: a type (an enum of the presenter) and optional
 * data.
 */
public class PresenterEvent {
    private final Object mType;
    private final Object mData;

    public PresenterEvent(Object type, Object data) {
        mType = type;
        mData = data;
    }

    public Object getType() {
        return mType;
    }

    public Object getData() {
        return mData;
    }
}
