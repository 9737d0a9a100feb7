/*
 * Each stack entry holds an enum entry, its screen and its current bundle, and every screen's root
 * view sits in the container at full size. Only the top view is visible; show stops and hides the
 * old top before pushing. mStarted follows the activity's onStart and onStop, so screens pushed or
 * revealed while the activity runs are started at once. Presenters are keyed by entry name, so one
 * stored presenter serves the stack screen of each kind.
 */
package com.lanvino.common.uiframework.screens;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.keyboard.SoftKeyboard;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps an activity's screens as a stack in its container and is their coordinator: goTo shows a
 * screen on top (or brings an open one back to the top with a new bundle), goBack closes the top
 * one and finishes the activity when it was the last. It saves and restores the stack with the
 * activity's state, and keeps the presenters in the activity's ViewModelStore so that they outlive
 * recreation.
 *
 * Back presses go to the top screen first. While a Compose screen asks to stay in its own
 * navigation (forceStayInComposeNavigation), a back press is handed to it through
 * backIsPressedLiveData; after canLeaveComposeNavigation it closes the screen as usual.
 */
public class ScreenManager implements ICoordinator, SoftKeyboard.KeyboardListener {
    private static final String KEY_STACK = "ScreenManager.stack";
    private static final String KEY_BUNDLE = "bundle";
    private static final String KEY_STATE = "state";
    private static final String KEY_SCREEN = "screen";
    private static final String KEY_ENUM = "enumClass";

    /** Holds presenters across activity recreation. */
    public static class PresenterStore extends ViewModel {
        final Map<String, AbstractPresenter> presenters = new HashMap<>();

        @Override
        protected void onCleared() {
            for (AbstractPresenter presenter : presenters.values()) {
                presenter.onDestroy();
            }
            presenters.clear();
        }
    }

    private static final class Entry {
        final IScreenEnum screenEnum;
        final AbstractScreen<?, ?> screen;
        /**
         * Not final: show replaces it when the screen is brought back, and onSaveState writes the
         * current value.
         */
        Bundle bundle;

        Entry(IScreenEnum screenEnum, AbstractScreen<?, ?> screen, Bundle bundle) {
            this.screenEnum = screenEnum;
            this.screen = screen;
            this.bundle = bundle;
        }
    }

    private final AbstractActivity mActivity;
    private final ViewGroup mContainer;
    private final List<Entry> mStack = new ArrayList<>();
    private final PresenterStore mPresenterStore;
    /**
     * Holds false between presses. onBackPressed sets it true and back to false at once, a pulse
     * for observers.
     */
    private final MutableLiveData<Boolean> mBackIsPressed = new MutableLiveData<>(false);
    /**
     * Set by forceStayInComposeNavigation and cleared by canLeaveComposeNavigation.
     */
    private boolean mStayInComposeNavigation;
    private boolean mStarted;

    public ScreenManager(AbstractActivity activity, ViewGroup container) {
        mActivity = activity;
        mContainer = container;
        // The provider returns the same store for a recreated activity, which is how presenters
        // outlive recreation.
        mPresenterStore = new ViewModelProvider(activity).get(PresenterStore.class);
    }

    public AbstractActivity getActivity() {
        return mActivity;
    }

    public LiveData<Boolean> getBackIsPressedLiveData() {
        return mBackIsPressed;
    }

    public int getDepth() {
        return mStack.size();
    }

    public AbstractScreen<?, ?> getTopScreen() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).screen;
    }

    // ---- ICoordinator ----

    @Override
    public IFlow flow() {
        return flow(null);
    }

    @Override
    public IFlow flow(Bundle bundle) {
        return new IFlow() {
            // Captured for each flow; withBundle replaces it for a later goTo.
            private Bundle mBundle = bundle;

            @Override
            public IFlow withBundle(Bundle b) {
                mBundle = b;
                return this;
            }

            @Override
            public void goTo(IScreenEnum screen) {
                show(screen, mBundle);
            }

            @Override
            public void goBack() {
                ScreenManager.this.goBack();
            }

            @Override
            public void goUp() {
                ScreenManager.this.goBack();
            }
        };
    }

    /** Shows the screen on top, or brings an open one back to the top with the new bundle. */
    public void show(IScreenEnum screenEnum, Bundle bundle) {
        // For a stack [A, B, C], show(A) pops C and then B, each destroyed as finishing. A, which
        // was stopped when B was pushed, is then made visible, given the bundle through
        // performNewConfig, and started if the activity is.
        int open = indexOf(screenEnum);
        if (open >= 0) {
            while (mStack.size() > open + 1) {
                pop();
            }
            Entry entry = mStack.get(open);
            entry.bundle = bundle;
            entry.screen.getRootView().setVisibility(android.view.View.VISIBLE);
            entry.screen.performNewConfig(bundle);
            if (mStarted) {
                entry.screen.performStart();
            }
            return;
        }
        AbstractScreen<?, ?> top = getTopScreen();
        if (top != null) {
            // The old top is stopped without finishing, which keeps its presenter, and hidden but
            // left in the container.
            top.performStop(false);
            top.getRootView().setVisibility(android.view.View.GONE);
        }
        push(screenEnum, bundle, null);
    }

    public void goBack() {
        // With one screen or none, back finishes the activity. The last screen is not popped here;
        // it is destroyed later through onDestroy.
        if (mStack.size() <= 1) {
            mActivity.finish();
            return;
        }
        pop();
        AbstractScreen<?, ?> top = getTopScreen();
        // The screen below was hidden and stopped when the popped one was shown, so it is revealed
        // and restarted here.
        top.getRootView().setVisibility(android.view.View.VISIBLE);
        if (mStarted) {
            top.performStart();
        }
    }

    // ---- back handling ----

    public void onBackPressed() {
        AbstractScreen<?, ?> top = getTopScreen();
        // The top screen gets the first chance; a true result ends the press.
        if (top != null && top.onBackPressed(true)) {
            return;
        }
        // While Compose navigation is held, the press goes only to the LiveData observers and the
        // stack is left alone.
        if (mStayInComposeNavigation) {
            mBackIsPressed.setValue(true);
            mBackIsPressed.setValue(false);
            return;
        }
        goBack();
    }

    /** A back press that Compose navigation has already declined: closes the screen. */
    public void onBackBackPressed() {
        // Skips both the top screen and the Compose flag.
        goBack();
    }

    public void forceStayInComposeNavigation() {
        mStayInComposeNavigation = true;
    }

    public void canLeaveComposeNavigation() {
        mStayInComposeNavigation = false;
    }

    // ---- messages ----

    void sendMessage(Bundle data, IScreenEnum toScreen, IScreenEnum fromScreen) {
        for (Entry entry : new ArrayList<>(mStack)) {
            // Compares by identity, as enum constants are single instances. The copy lets a
            // receiver change the stack during delivery.
            if (entry.screenEnum == toScreen) {
                entry.screen.onNewMessage(data, fromScreen);
            }
        }
    }

    // ---- activity life cycle ----

    public void onStart() {
        mStarted = true;
        // Only the top screen is started; the ones below stay stopped.
        AbstractScreen<?, ?> top = getTopScreen();
        if (top != null) {
            top.performStart();
        }
    }

    public void onStop(boolean finishing) {
        mStarted = false;
        AbstractScreen<?, ?> top = getTopScreen();
        if (top != null) {
            top.performStop(finishing);
        }
    }

    public void onDestroy(boolean finishing) {
        // Destroys from the top down to the bottom, the reverse of the order of creation.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            mStack.get(i).screen.performDestroy(finishing);
        }
        mStack.clear();
        // Views are removed only after all screens were destroyed.
        mContainer.removeAllViews();
    }

    public void onSaveState(Bundle outState) {
        ArrayList<Bundle> stack = new ArrayList<>();
        for (Entry entry : mStack) {
            Bundle saved = new Bundle();
            // The enum class name and constant name are enough to rebuild the entry by reflection
            // in onActivityRestoringState.
            saved.putString(KEY_ENUM, entry.screenEnum.getClass().getName());
            saved.putString(KEY_SCREEN, IScreenEnum.nameOf(entry.screenEnum));
            saved.putBundle(KEY_BUNDLE, entry.bundle);
            saved.putBundle(KEY_STATE, entry.screen.performSaveState());
            stack.add(saved);
        }
        outState.putParcelableArrayList(KEY_STACK, stack);
    }

    /** Whether the saved stack starts with the given coordinator screen. */
    public boolean wasSavedWith(Bundle savedState, IScreenEnum coordinator) {
        ArrayList<Bundle> stack = savedState.getParcelableArrayList(KEY_STACK);
        // Only the bottom entry is compared, by class name and constant name.
        return stack != null && !stack.isEmpty()
                && coordinator.getClass().getName().equals(stack.get(0).getString(KEY_ENUM))
                && IScreenEnum.nameOf(coordinator).equals(stack.get(0).getString(KEY_SCREEN));
    }

    /** Rebuilds the saved stack after the activity was recreated. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onActivityRestoringState(Bundle savedState) {
        ArrayList<Bundle> stack = savedState == null ? null : savedState.getParcelableArrayList(KEY_STACK);
        // Does nothing without a saved stack, or when screens were already pushed, so the stack is
        // never rebuilt twice.
        if (stack == null || !mStack.isEmpty()) {
            return;
        }
        for (Bundle saved : stack) {
            try {
                Class enumClass = Class.forName(saved.getString(KEY_ENUM));
                // Enum.valueOf throws IllegalArgumentException when the constant no longer exists,
                // and this is not caught here.
                IScreenEnum screenEnum = (IScreenEnum) Enum.valueOf(enumClass, saved.getString(KEY_SCREEN));
                AbstractScreen<?, ?> top = getTopScreen();
                if (top != null) {
                    // Each earlier screen is hidden as the next one is pushed, so only the last
                    // saved screen ends up visible.
                    top.getRootView().setVisibility(android.view.View.GONE);
                }
                Bundle state = saved.getBundle(KEY_STATE);
                // A non-null state makes performCreate treat the screen as recreated: onCreate
                // gets the state and onRestoreState runs.
                push(screenEnum, saved.getBundle(KEY_BUNDLE), state != null ? state : new Bundle());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ---- soft keyboard, forwarded to the top screen ----

    @Override
    public void onOpened(int keyboardHeight) {
        // Keyboard changes reach only the top screen.
        AbstractScreen<?, ?> top = getTopScreen();
        if (top != null) {
            top.onSoftKeyboardOpen(keyboardHeight);
        }
    }

    @Override
    public void onClosed() {
        AbstractScreen<?, ?> top = getTopScreen();
        if (top != null) {
            top.onSoftKeyboardClosed();
        }
    }

    // ---- screens and presenters ----

    /** Makes the screen of the given kind, for this manager or for a ScreenHolderDialog. */
    public AbstractScreen<?, ?> createScreen(IScreenEnum screenEnum, Bundle bundle, Bundle savedState, ScreenHolderDialog holderDialog) {
        AbstractScreen<?, ?> screen;
        try {
            // The screen class needs a no-argument constructor reachable by reflection. Any
            // failure becomes an IllegalStateException naming the entry.
            screen = (AbstractScreen<?, ?>) screenEnum.getScreenClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + IScreenEnum.nameOf(screenEnum), e);
        }
        screen.performCreate(this, screenEnum, bundle, savedState, holderDialog);
        return screen;
    }

    public AbstractPresenter presenterFor(String key, Class<? extends AbstractPresenter> presenterClass) {
        AbstractPresenter presenter = mPresenterStore.presenters.get(key);
        // A stored presenter is reused only when it is exactly of the requested class; otherwise a
        // new one replaces it in the store.
        if (presenter == null || presenter.getClass() != presenterClass) {
            try {
                presenter = presenterClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + presenterClass.getName(), e);
            }
            mPresenterStore.presenters.put(key, presenter);
        }
        return presenter;
    }

    public void releasePresenter(String key) {
        // Removes the presenter and calls its onDestroy; an unknown key does nothing.
        AbstractPresenter presenter = mPresenterStore.presenters.remove(key);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    private void push(IScreenEnum screenEnum, Bundle bundle, Bundle savedState) {
        // Fresh pushes pass null state, and restoring passes the saved one.
        AbstractScreen<?, ?> screen = createScreen(screenEnum, bundle, savedState, null);
        mStack.add(new Entry(screenEnum, screen, bundle));
        // Added at full size on top of the earlier views.
        mContainer.addView(screen.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mStarted) {
            screen.performStart();
        }
    }

    private void pop() {
        Entry entry = mStack.remove(mStack.size() - 1);
        // Stopped and destroyed with finishing true, so the popped screen's presenter is released.
        entry.screen.performStop(true);
        entry.screen.performDestroy(true);
        mContainer.removeView(entry.screen.getRootView());
    }

    private int indexOf(IScreenEnum screenEnum) {
        for (int i = 0; i < mStack.size(); i++) {
            // Returns the first match by identity, or -1 when that kind is not on the stack.
            if (mStack.get(i).screenEnum == screenEnum) {
                return i;
            }
        }
        return -1;
    }
}
