/*
 * Hosts the call screens and picks which call coordinator to show: the picture-in-picture one
 * while in PiP, otherwise the phone or tablet one by screen type. Entering or leaving PiP
 * recreates the activity so that choice is made again.
 */
package com.lanvino.voip.ui.call;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.screens.IScreenBranding;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;

public class CallActivity extends AbstractActivity {
    private static final String TAG = "CallActivity";

    public static final String ACTION_KILL_CALL_ACTIVITY = "ACTION_KILL_CALL_ACTIVITY";

    @Override
    public IScreenBranding getScreenBranding() {
        // A new branding object is built from the current settings on each call.
        return new CallScreenBrandingImpl(this, BriaGraph.INSTANCE.getSettings());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Saved state is passed to the new screen manager so it can restore its screens.
        getNewScreenManager().onActivityRestoringState(savedInstanceState);
    }


    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // Leaving PiP on exactly API 33 resets the requested orientation to unspecified before the
        // recreate below.
        if (!isInPictureInPictureMode && Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        Log.d(TAG, "onPictureInPictureModeChanged: isInPictureInPictureMode : " + isInPictureInPictureMode );
        recreate();
    }

    @Override
    protected IScreenEnum determineCoordinatorDescriptor() {
        // PiP is checked first, so a phone in PiP still gets the PiP coordinator.
        if(AndroidUtils.isInPictureInPictureMode(this)){
            return ECallScreenList.CALL_COORDINATOR_PIP;
        }
        return AndroidUtils.Screen.isPhone(this) ? ECallScreenList.CALL_COORDINATOR_PHONE :
                ECallScreenList.CALL_COORDINATOR_TABLET;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_layout_wrapper_v2;
    }
}
