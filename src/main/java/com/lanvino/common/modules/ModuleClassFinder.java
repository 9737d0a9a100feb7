package com.lanvino.common.modules;

import com.lanvino.voip.service.BriaVoipService;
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

    /** The app's service: notification actions go to it. */
    public Class<?> getServiceClass() {
        return BriaVoipService.class;
    }

    public String getServiceClassName() {
        return getServiceClass().getName();
    }

    public Class<?> getCallActivityClass() {
        return CallActivity.class;
    }
}
