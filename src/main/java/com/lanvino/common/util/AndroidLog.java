package com.lanvino.common.util;

/**
 * Writes straight to the system log, for the time before Log is configured.
 */
public final class AndroidLog {
    private AndroidLog() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        android.util.Log.e(tag, msg, t);
    }
}
