package com.lanvino.common.modules;

import com.lanvino.voip.ui.call.CallActivity;
import com.lanvino.voip.ui.main.MainActivity;

/**
 * Names the classes of the application module that common code starts by intent.
 */
public class ModuleClassFinder {
    public static final ModuleClassFinder instance = new ModuleClassFinder();

    public Class<?> getMainActivityClass() {
        return MainActivity.class;
    }

    /** The app's service, by name (its class comes in with the service): notification actions go to it. */
    public String getServiceClassName() {
        return "com.lanvino.voip.service.BriaVoipService";
    }

    public Class<?> getCallActivityClass() {
        return CallActivity.class;
    }
}
