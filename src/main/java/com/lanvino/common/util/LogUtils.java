/*
 * Writes diagnostics to the application log: one INFO line with app name, version and device, and
 * one DEBUG line per setting. Both go through Log's enabled check, and the DEBUG settings lines
 * never reach the client log file, which takes INFO and above.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.os.Build;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;

import java.util.Set;

/**
 * Writes the application's general information and its settings to the log.
 */
public final class LogUtils {
    private static final String TAG = "LogUtils";

    private LogUtils() {
    }

    public static void logGeneralInfo(Context context) {
        Log.i(TAG, Utils.Build.getApplicationName(context) + " " + Utils.Build.getFullVersion(context)
                + " on " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
    }

    /**
     * Logs every setting, or only those in {@code only} when it is not null. Passwords are not
     * written.
     */
    public static void logSettingsToLog(ISettingsReader<ESetting> settings, Set<ESetting> only) {
        // Settings come in enum declaration order; an empty only set logs nothing.
        for (ESetting setting : ESetting.values()) {
            if (only != null && !only.contains(setting)) {
                continue;
            }
            String value;
            switch (setting.getType()) {
                case Bool:
                    value = String.valueOf(settings.getBool(setting));
                    break;
                case Int:
                    value = String.valueOf(settings.getInt(setting));
                    break;
                case Long:
                    value = String.valueOf(settings.getLong(setting));
                    break;
                case Str:
                    // Masking goes by the enum name containing "Password", case-sensitive, and
                    // applies to string settings only.
                    value = setting.name().contains("Password") ? "***" : settings.getStr(setting);
                    break;
                default:
                    // For other types the value is not read; only the type name, in lower case and
                    // brackets, is logged.
                    value = "(" + setting.getType().name().toLowerCase() + ")";
            }
            Log.d(TAG, setting.name() + " = " + value);
        }
    }
}
