/*
 * Tracks whether the soft keyboard is open by listening to each global layout of the activity's
 * decor view and comparing the window's height with its visible frame. Listeners hear only changes
 * of that state. The constructor registers the layout listener at once, and release removes it and
 * drops all listeners.
 */
package com.lanvino.common.uiframework.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches an activity's window for the soft keyboard: when the visible part of the window shrinks
 * by more than a sixth of its height the keyboard counts as open, with that height.
 */
public class SoftKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface KeyboardListener {
        default void onOpened(int keyboardHeight) {
        }

        default void onClosed() {
        }
    }

    private final Activity mActivity;
    private final View mRoot;
    private final List<KeyboardListener> mListeners = new ArrayList<>();
    /**
     * The last state told to listeners; it starts as closed.
     */
    private boolean mOpen;

    public SoftKeyboard(Activity activity) {
        mActivity = activity;
        mRoot = activity.getWindow().getDecorView();
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void attachListener(KeyboardListener listener) {
        // A listener that is already attached is not added twice.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void detachListener(KeyboardListener listener) {
        mListeners.remove(listener);
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void hideKeyboard() {
        View focus = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view the decor view's token is used, so the call still targets this
        // window.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : mRoot.getWindowToken(), 0);
    }

    public void release() {
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        mListeners.clear();
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visible);
        int height = mRoot.getRootView().getHeight();
        onVisibleHeightChanged(height, visible.height());
    }

    /** Decides open or closed from the window's full and visible heights. */
    void onVisibleHeightChanged(int windowHeight, int visibleHeight) {
        int keyboardHeight = windowHeight - visibleHeight;
        // Uses integer division. A 1800 px window with 1000 px visible gives 800 > 300, so open;
        // with 1650 px visible, 150 is not, so closed. A height of 0, before the first layout,
        // counts as closed.
        boolean open = windowHeight > 0 && keyboardHeight > windowHeight / 6;
        if (open == mOpen) {
            return;
        }
        mOpen = open;
        // Only a change is reported. The loop walks a copy of the list so listeners may attach or
        // detach during the callback.
        for (KeyboardListener listener : new ArrayList<>(mListeners)) {
            if (open) {
                listener.onOpened(keyboardHeight);
            } else {
                listener.onClosed();
            }
        }
    }
}
