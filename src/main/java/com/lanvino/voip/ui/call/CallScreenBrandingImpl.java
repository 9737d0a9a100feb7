/*
 * Colours the activity's status bar as soon as the object is built, using the ColorBrandDefault
 * setting string decoded by Coloring.decodeColor; the class keeps no state.
 */
package com.lanvino.voip.ui.call;

import android.app.Activity;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.screens.IScreenBranding;

/**
 * The call screen's look: its status bar takes the brand colour.
 */
public class CallScreenBrandingImpl implements IScreenBranding {
    public CallScreenBrandingImpl(Activity activity, Settings settings) {
        activity.getWindow().setStatusBarColor(Coloring.decodeColor(settings.getStr(ESetting.ColorBrandDefault)));
    }
}
