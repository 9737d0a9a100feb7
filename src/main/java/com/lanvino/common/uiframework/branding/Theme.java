package com.lanvino.common.uiframework.branding;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application's light or dark look, following the system's night mode.
 */
public class Theme {
    private final Context mContext;

    public Theme(Context context) {
        mContext = context;
    }

    public boolean isDarkMode() {
        return (mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }
}
