/*
 * Build information and text helpers; most build values come from the app module's generated
 * BuildConfig, and canDisableLogs derives its answer from Build.isDebug.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.lanvino.voip.BuildConfig;

/**
 * General helpers, grouped by subject.
 */
public final class Utils {
    private Utils() {
    }

    /** Logs may be turned off only in builds that are not debuggable. */
    public static boolean canDisableLogs(Context context) {
        return !Build.isDebug(context);
    }

    public static final class Build {
        private Build() {
        }

        public static String getApplicationName(Context context) {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info.loadLabel(context.getPackageManager());
            // Falls back to the package name when there is no label.
            return label == null ? context.getPackageName() : label.toString();
        }

        public static String getFullVersion(Context context) {
            return BuildConfig.VERSION_NAME + " build " + BuildConfig.VERSION_CODE;
        }

        public static boolean isDebug(Context context) {
            // Either the compiled debug flag or the installed app's debuggable flag counts, so a
            // release build marked debuggable is treated as debug.
            return BuildConfig.DEBUG || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }

        public static String getBuildDate(Context context) {
            try {
                // lastUpdateTime is when the package was last installed or updated on the device;
                // it is formatted in the device's default locale and time zone.
                long time = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
                return java.text.DateFormat.getDateTimeInstance().format(new java.util.Date(time));
            } catch (android.content.pm.PackageManager.NameNotFoundException e) {
                // An empty string when the package info cannot be found.
                return "";
            }
        }

        public static String getBuildPlatform(Context context) {
            return BuildConfig.FLAVOR + " " + BuildConfig.BUILD_TYPE;
        }

        public static String getProjectName(Context context) {
            return BuildConfig.MODULE_NAME;
        }
    }

    public static final class Text {
        private Text() {
        }

        /** "resetItems" gives "reset Items": a space goes before each capital that ends a word. */
        public static String splitCamelCase(String text) {
            // The lookarounds insert a space without consuming characters: "item2Name" gives
            // "item2 Name"; capitals in a row such as "URL" stay together because the lookbehind
            // needs a lower-case letter or digit.
            return text.replaceAll("(?<=[a-z0-9])(?=[A-Z])", " ");
        }
    }
}
