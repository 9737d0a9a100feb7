/*
 * Gives each screen one fixed life cycle around the hooks a subclass overrides. performCreate
 * wires the screen to its manager, fetches or makes the presenter, inflates the binding, finds the
 * toolbar and then calls onCreate, restoring state and open dialogs when recreated. performStart
 * and performStop switch the mStarted flag; each start opens a fresh scope and disposable set that
 * the matching stop cancels. performDestroy dismisses dialogs, drops posted callbacks, cancels the
 * long scope and, when finishing, releases the presenter. Values passed to save live in one static
 * map.
 */
package com.lanvino.common.uiframework.screens;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewbinding.ViewBinding;

import com.lanvino.common.R;
import com.lanvino.common.customelements.internal.views.undo.UndoActionView;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.rx.GenericSignal;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.branding.Branding;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.keyboard.SoftKeyboard;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventListener;
import com.lanvino.common.uiframework.presenters.PresenterEvent;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.processors.BehaviorProcessor;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

/**
 * A screen of an activity: its presenter P (kept across activity recreation), its view binding B,
 * its toolbar (a Toolbar with id "toolbar" in its layout, if any), its dialogs and its life cycle,
 * driven by the activity's ScreenManager or by the ScreenHolderDialog that shows it.
 */
public abstract class AbstractScreen<P extends AbstractPresenter, B extends ViewBinding> implements IPresenterEventListener {
    /** What the toolbar's navigation icon does. */
    public enum ToolbarNavigationAction { None, Back, Menu }

    /** Values kept by save(key, value) for the next instance of the same screen class. */
    private static final Map<String, Object> sSavedValues = new HashMap<>();

    /**
     * Set by performCreate and null before it, so the getters below need a created screen.
     */
    private AbstractActivity mActivity;
    private ScreenManager mScreenManager;
    private IScreenEnum mScreenEnum;
    private Bundle mBundle;
    private P mPresenter;
    private B mBinding;
    private Toolbar mToolbar;
    private ScreenHolderDialog mHolderDialog;
    /**
     * Lives from performCreate until performDestroy.
     */
    private CoroutineScope mScope;
    /**
     * Made anew on each performStart and cancelled on the matching performStop; null before the
     * first start.
     */
    private CoroutineScope mStartStopScope;
    /**
     * Guards performStart and performStop so each runs once per start-stop pair.
     */
    private boolean mStarted;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Dialogs shown through showDialog, keyed by id. The bundle each was made from is kept
     * alongside so performSaveState can record it.
     */
    private final Map<Integer, Dialog> mDialogs = new HashMap<>();
    private final Map<Integer, Bundle> mDialogBundles = new HashMap<>();
    /**
     * A BehaviorProcessor replays its latest signal, so a subscriber that arrives after the
     * toolbar was built still gets one.
     */
    private final BehaviorProcessor<GenericSignal> mMenuUpdate = BehaviorProcessor.create();
    /**
     * Only the latest popup passed to showPopupMenu is kept; it is dismissed on stop.
     */
    private PopupMenu mPopupMenu;

    protected SoftKeyboard keyboard;
    /**
     * Replaced on every start and cleared on stop, so what is added here lasts one started period.
     */
    protected CompositeDisposable mStartStopDisposables = new CompositeDisposable();

    // ---- what a screen supplies ----

    protected abstract B inflateLayoutAndGetBinding(LayoutInflater inflater);

    /**
     * The class needs a no-argument constructor that reflection can call. A stored presenter of a
     * different class is replaced by a new one.
     */
    protected abstract Class<? extends P> getPresenterClass();

    public abstract void onPresenterEvent(PresenterEvent event);

    public String getTitle() {
        return null;
    }

    public int getMenuId() {
        return 0;
    }

    public ToolbarNavigationAction getToolbarNavigationAction() {
        // Returns None inside a dialog or on the first screen of the stack, and Back deeper in it;
        // Menu only comes from an override.
        return isInsideDialog() || mScreenManager.getDepth() <= 1 ? ToolbarNavigationAction.None : ToolbarNavigationAction.Back;
    }

    // ---- life cycle, overridden by screens (super calls expected) ----

    protected void onCreate(Bundle data) {
    }

    /**
     * Receives mBundle, which performNewConfig may have replaced since creation.
     */
    protected void onStart(Bundle data) {
    }

    /**
     * Called when the manager brings this open screen back to the top with a new bundle, before
     * the screen is started again.
     */
    protected void onNewConfig(Bundle config) {
    }

    protected void onRestoreState(Bundle state) {
    }

    protected void onSaveState(Bundle state) {
    }

    /**
     * performStop calls onPause and then onStop, before the start-stop scope and disposables are
     * cancelled, so both hooks can still use them.
     */
    protected void onPause(boolean finishing) {
    }

    protected void onStop(boolean finishing) {
    }

    /**
     * finishing is false when only the activity is being recreated; the presenter then survives.
     * Otherwise it is released right after this call.
     */
    protected void onDestroy(boolean finishing) {
    }

    /** Return true when the screen handled the back press itself. */
    public boolean onBackPressed(boolean isFromHW) {
        // False lets the manager go on with its own back handling.
        return false;
    }

    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }

    public void onNewMessage(Bundle data, IScreenEnum fromScreen) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onSoftKeyboardOpen(int keyboardHeightPx) {
    }

    public void onSoftKeyboardClosed() {
    }

    protected void recolorViews(Branding branding) {
    }

    protected Dialog createDialog(int id, Bundle data) {
        // Null makes showDialog log a bug and show nothing. Restored dialogs also come through
        // here with their saved bundle, which may be null.
        return null;
    }

    protected ScreenHolderDialog createDialogForResult(IScreenEnum whichScreen, Bundle data) {
        // Null makes showScreenForResult push the screen on the stack instead.
        return null;
    }

    // ---- driven by ScreenManager / ScreenHolderDialog ----

    @SuppressWarnings("unchecked")
    public void performCreate(ScreenManager manager, IScreenEnum screenEnum, Bundle bundle, Bundle savedState, ScreenHolderDialog holderDialog) {
        mScreenManager = manager;
        mActivity = manager.getActivity();
        mScreenEnum = screenEnum;
        mBundle = bundle;
        mHolderDialog = holderDialog;
        keyboard = mActivity.getSoftKeyboard();
        // Dialog-held screens use "dialog:" plus the entry name, so a constant named X gets
        // presenter key "X" in the stack and "dialog:X" in a dialog.
        mPresenter = (P) manager.presenterFor(holderDialog != null ? "dialog:" + IScreenEnum.nameOf(screenEnum) : IScreenEnum.nameOf(screenEnum), getPresenterClass());
        // Inflation comes after the presenter and before onCreate, so onCreate can use both the
        // presenter and the binding.
        mBinding = inflateLayoutAndGetBinding(LayoutInflater.from(mActivity));
        mScope = CoroutineScopeKt.MainScope();
        mToolbar = mBinding.getRoot().findViewById(R.id.toolbar);
        // On recreation onCreate sees the saved state instead of the original bundle.
        onCreate(savedState != null ? savedState : bundle);
        if (savedState != null) {
            onRestoreState(savedState);
            Bundle dialogs = savedState.getBundle(KEY_DIALOGS);
            if (dialogs != null) {
                // Keys are dialog ids written as strings by performSaveState; each dialog is shown
                // again with the bundle it had.
                for (String id : dialogs.keySet()) {
                    showDialog(Integer.parseInt(id), dialogs.getBundle(id));
                }
            }
        }
    }

    public void performStart() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        // The previous scope and disposables were cancelled at the last stop, so this period needs
        // fresh ones.
        mStartStopScope = CoroutineScopeKt.MainScope();
        mStartStopDisposables = new CompositeDisposable();
        // The toolbar is set up on each start, so its navigation icon follows the stack depth at
        // that moment.
        setUpToolbar();
        recolorViews(BriaGraph.INSTANCE.getBranding());
        onStart(mBundle);
    }

    public void performNewConfig(Bundle config) {
        // Stored first so the next onStart gets the new bundle.
        mBundle = config;
        onNewConfig(config);
    }

    public void performStop(boolean finishing) {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        onPause(finishing);
        onStop(finishing);
        if (mPopupMenu != null) {
            mPopupMenu.dismiss();
        }
        CoroutineScopeKt.cancel(mStartStopScope, null);
        // clear disposes every subscription but leaves the container usable for the next start.
        mStartStopDisposables.clear();
    }

    /**
     * Not guarded by mStarted; the callers shown here stop the screen before destroying it.
     */
    public void performDestroy(boolean finishing) {
        onDestroy(finishing);
        for (Dialog dialog : mDialogs.values()) {
            dialog.dismiss();
        }
        mDialogs.clear();
        mHandler.removeCallbacksAndMessages(null);
        CoroutineScopeKt.cancel(mScope, null);
        if (mPresenter != null) {
            mPresenter.unsubscribe(this);
        }
        if (finishing) {
            // The key is built as in performCreate, so the same stored presenter is removed and
            // its onDestroy called.
            mScreenManager.releasePresenter(mHolderDialog != null ? "dialog:" + IScreenEnum.nameOf(mScreenEnum) : IScreenEnum.nameOf(mScreenEnum));
        }
    }

    public Bundle performSaveState() {
        Bundle state = new Bundle();
        onSaveState(state);
        Bundle dialogs = new Bundle();
        for (Map.Entry<Integer, Dialog> entry : mDialogs.entrySet()) {
            // Only dialogs still showing are written. One that the user dismissed but that is
            // still in the map is skipped.
            if (entry.getValue().isShowing()) {
                dialogs.putBundle(String.valueOf(entry.getKey()), mDialogBundles.get(entry.getKey()));
            }
        }
        state.putBundle(KEY_DIALOGS, dialogs);
        return state;
    }

    private static final String KEY_DIALOGS = "AbstractScreen.dialogs";

    private void setUpToolbar() {
        if (mToolbar == null) {
            return;
        }
        mToolbar.setTitle(getTitle());
        // Cleared first so that a repeated start does not add the menu items twice.
        mToolbar.getMenu().clear();
        if (getMenuId() != 0) {
            mToolbar.inflateMenu(getMenuId());
        }
        mToolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        ToolbarNavigationAction action = getToolbarNavigationAction();
        if (action == ToolbarNavigationAction.None) {
            mToolbar.setNavigationIcon(null);
        } else {
            mToolbar.setNavigationIcon(action == ToolbarNavigationAction.Back ? R.drawable.ic_toolbar_back : R.drawable.ic_toolbar_menu);
            // The content description is the action's name, "Back" or "Menu".
            mToolbar.setNavigationContentDescription(action.name());
            mToolbar.setNavigationOnClickListener(v -> {
                if (action == ToolbarNavigationAction.Back) {
                    getCoordinator().flow().goBack();
                } else {
                    mActivity.onToolbarMenuClicked();
                }
            });
        }
        // Sent after the menu is inflated so subscribers find the new items.
        mMenuUpdate.onNext(GenericSignal.INSTANCE);
    }

    // ---- what screens call ----

    public AbstractActivity getActivity() {
        return mActivity;
    }

    public Resources getResources() {
        return mActivity.getResources();
    }

    /** The view group that holds this screen's view. */
    public ViewGroup getParent() {
        return mBinding == null ? null : (ViewGroup) mBinding.getRoot().getParent();
    }

    public ICoordinator getCoordinator() {
        return mScreenManager;
    }

    public ScreenManager getScreenManager() {
        return mScreenManager;
    }

    public IScreenEnum getScreenEnum() {
        return mScreenEnum;
    }

    public P getPresenter() {
        return mPresenter;
    }

    public B getBinding() {
        return mBinding;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    /** The undo bar of this screen's layout (a view with id "undo_action"), if it has one. */
    public UndoActionView getUndoAction() {
        // Null when the layout has no such view.
        return mBinding.getRoot().findViewById(R.id.undo_action);
    }

    public CoroutineScope getScope() {
        return mScope;
    }

    public CoroutineScope getStartStopScope() {
        return mStartStopScope;
    }

    /** Emits each time the toolbar menu is (re)built, so menu items can be updated. */
    public Flowable<GenericSignal> getMenuUpdateFlowable() {
        return mMenuUpdate;
    }

    public boolean isDarkTheme() {
        // Keeps only the night bits of uiMode and compares them with the night-yes value.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isInTabletMode() {
        return AndroidUtils.Screen.isTablet(mActivity);
    }

    public boolean isInsideDialog() {
        return mHolderDialog != null;
    }

    public void dismissScreenHolderDialog() {
        if (mHolderDialog != null) {
            mHolderDialog.dismiss();
        }
    }

    public void save(String key, Object value) {
        // The key is prefixed with the class name: "draft" saved by a class com.example.A is
        // stored as "com.example.A/draft". Every instance of A sees it, other classes do not, and
        // nothing here removes entries.
        sSavedValues.put(getClass().getName() + "/" + key, value);
    }

    public Object restore(String key) {
        return sSavedValues.get(getClass().getName() + "/" + key);
    }

    public String getString(@StringRes int id, Object... args) {
        return mActivity.getString(id, args);
    }

    public void toastShort(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }

    public void toastShort(@StringRes int text) {
        toastShort(mActivity.getString(text));
    }

    public void toastLong(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_LONG).show();
    }

    public void toastLong(@StringRes int text) {
        toastLong(mActivity.getString(text));
    }

    public void post(Runnable runnable) {
        // Runs on the main thread; anything still pending when the screen is destroyed is dropped.
        mHandler.post(runnable);
    }

    public void post(Runnable runnable, int delayMs) {
        mHandler.postDelayed(runnable, delayMs);
    }

    public void debug(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    public void showDialog(int id) {
        showDialog(id, null);
    }

    public void showDialog(int id, Bundle data) {
        // Any dialog already shown under this id is dismissed first, so one id maps to at most one
        // dialog.
        dismissDialog(id);
        Dialog dialog = createDialog(id, data);
        if (dialog == null) {
            Log.bug(getClass().getSimpleName(), "no dialog for id " + id);
            return;
        }
        mDialogs.put(id, dialog);
        mDialogBundles.put(id, data);
        dialog.show();
    }

    public void dismissDialog(int id) {
        Dialog dialog = mDialogs.remove(id);
        mDialogBundles.remove(id);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Shows a screen whose answer comes back through onNewMessage. */
    public void showScreenForResult(IScreenEnum screen) {
        showScreenForResult(screen, new Bundle());
    }

    public void showScreenForResult(IScreenEnum screen, Bundle data) {
        ScreenHolderDialog dialog = createDialogForResult(screen, data);
        if (dialog != null) {
            dialog.show();
        } else {
            getCoordinator().flow(data).goTo(screen);
        }
    }

    /** Hands data to the screens of the given kind that are open. */
    public void sendMessageObject(Bundle data, IScreenEnum toScreen) {
        // The manager delivers to each stack entry of that kind; screens held by dialogs are not
        // in the stack and do not receive it.
        mScreenManager.sendMessage(data, toScreen, mScreenEnum);
    }

    public void showPopupMenu(PopupMenu popupMenu) {
        mPopupMenu = popupMenu;
        popupMenu.show();
    }

    /** Colours the toolbar with the brand colours, with the given views as extra title views. */
    public void recolorToolbar(Toolbar toolbar, ArrayList<Object> extraViews) {
        Branding branding = BriaGraph.INSTANCE.getBranding();
        toolbar.setBackgroundColor(branding.getToolbarBackColor().getValue());
        toolbar.setTitleTextColor(branding.getToolbarForeColor().getValue());
        // Only TextView entries are recoloured; any other object in the list is ignored.
        for (Object view : extraViews) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(branding.getToolbarForeColor().getValue());
            }
        }
    }

    public boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the user refused the permission and asked not to be asked again. */
    public boolean isPermissionNeverAskChecked(String permission) {
        // After the user chose not to be asked again, shouldShowRequestPermissionRationale returns
        // false. Asked, not granted and no rationale together therefore mean that state.
        return mActivity.wasPermissionAsked(permission) && !checkPermission(permission)
                && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission);
    }

    public void requestMultiplePermissions(Set<String> permissions, int requestCode, String rationale) {
        // The rationale only goes to the debug log here.
        debug("requesting " + permissions + ": " + rationale);
        mActivity.requestPermissionsFor(this, permissions.toArray(new String[0]), requestCode);
    }

    public View getRootView() {
        return mBinding.getRoot();
    }

    boolean isStarted() {
        return mStarted;
    }
}
