/*
 * onCreate builds the soft keyboard and the ScreenManager that every later life-cycle callback
 * forwards to. Saved state goes through the manager. A coordinator is shown afresh only when there
 * is no saved state or it was saved with another coordinator. Permission requests mark each
 * permission as asked in private preferences and route the result back to the screen that asked.
 */
package com.lanvino.common.uiframework.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.keyboard.SoftKeyboard;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;

/**
 * An activity made of screens: it sets its layout, puts a ScreenManager on the layout's
 * "screen_container" (or the content view), shows the coordinator screen that
 * determineCoordinatorDescriptor names with the intent's extras, and hands its life cycle, back
 * presses, saved state and permission results to the screens.
 */
public abstract class AbstractActivity extends AppCompatActivity {
    /**
     * Name of the preferences file holding one true flag per permission ever requested.
     */
    private static final String PERMISSIONS_ASKED = "permissions_asked";

    private ScreenManager mScreenManager;
    private SoftKeyboard mSoftKeyboard;
    private IScreenBranding mScreenBranding;
    private AbstractScreen<?, ?> mPermissionRequester;

    protected abstract IScreenEnum determineCoordinatorDescriptor();

    public abstract int getLayoutResourceId();

    public abstract IScreenBranding getScreenBranding();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        ViewGroup container = findViewById(R.id.screen_container);
        mSoftKeyboard = new SoftKeyboard(this);
        // Layouts without a screen_container host the screens directly in the window's content
        // view.
        mScreenManager = new ScreenManager(this, container != null ? container : findViewById(android.R.id.content));
        // The keyboard reports to the manager, so it is attached only once the manager exists.
        mSoftKeyboard.attachListener(mScreenManager);
        mScreenBranding = getScreenBranding();
        // Registered with this activity as owner, so it goes away on destroy; it starts enabled
        // and is never disabled here, so back presses go to the screens.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                mScreenManager.onBackPressed();
            }
        });
        // A recreated activity whose coordinator choice changed (picture-in-picture, device type)
        // shows the new coordinator instead of restoring the saved one.
        IScreenEnum coordinator = determineCoordinatorDescriptor();
        // Example: a first launch has null state and shows the coordinator with the intent extras;
        // a rotation with the same coordinator skips show and lets onRestoreInstanceState bring
        // the screens back.
        if (savedInstanceState == null || !mScreenManager.wasSavedWith(savedInstanceState, coordinator)) {
            mScreenManager.show(coordinator, getIntent().getExtras());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mScreenManager.onActivityRestoringState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mScreenManager.onSaveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mScreenManager.onStart();
    }

    @Override
    protected void onStop() {
        // Screens stop before the activity does, and the manager is told whether this stop is
        // final.
        mScreenManager.onStop(isFinishing());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mScreenManager.onDestroy(isFinishing());
        // Released on every destroy, configuration changes included, since the next onCreate makes
        // a new keyboard.
        mSoftKeyboard.release();
        super.onDestroy();
    }

    public ScreenManager getNewScreenManager() {
        return mScreenManager;
    }

    public SoftKeyboard getSoftKeyboard() {
        return mSoftKeyboard;
    }

    public IScreenBranding getCurrentScreenBranding() {
        return mScreenBranding;
    }

    /** The toolbar's menu (drawer) icon was tapped; activities with a drawer open it. */
    public void onToolbarMenuClicked() {
    }

    public void requestPermissionsFor(AbstractScreen<?, ?> screen, String[] permissions, int requestCode) {
        mPermissionRequester = screen;
        // Flags are written before asking, so wasPermissionAsked returns true even if no result
        // arrives.
        SharedPreferences asked = getSharedPreferences(PERMISSIONS_ASKED, MODE_PRIVATE);
        SharedPreferences.Editor editor = asked.edit();
        for (String permission : permissions) {
            editor.putBoolean(permission, true);
        }
        editor.apply();
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public boolean wasPermissionAsked(String permission) {
        return getSharedPreferences(PERMISSIONS_ASKED, MODE_PRIVATE).getBoolean(permission, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The requester is cleared after one result and is not saved across recreation. A result
        // with no recorded requester goes to the top screen, and is dropped if there is none.
        AbstractScreen<?, ?> screen = mPermissionRequester != null ? mPermissionRequester : mScreenManager.getTopScreen();
        mPermissionRequester = null;
        if (screen != null) {
            screen.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
