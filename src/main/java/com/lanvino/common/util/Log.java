/*
 * Every level method goes through write, which drops the line while logging is disabled; fail and
 * bug call writeAlways directly, so they ignore that flag. writeAlways adds the stack trace when a
 * throwable is given, then sends the text to each destination whose bit is set in sDestination.
 * File output needs initialize to have set the folder first, or file lines are skipped without
 * error. The settings are volatile statics read on each call, so a change from any thread applies
 * to the next line.
 */
package com.lanvino.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The application log. Destinations are bits: 1 the system log, 2 the log file, 4 the simplified
 * client log file. The files live in the application's files folder; a file that grows past the
 * maximum size starts over, keeping the previous one as ".1".
 */
public final class Log {
    private static final String DEFAULT_TAG = "Bria";

    private static volatile boolean sEnabled = true;
    /**
     * Only the system log by default; bits combine, so 3 writes to the system log and the app
     * file.
     */
    private static volatile int sDestination = 1;
    /**
     * Two MiB; a file longer than this is renamed before the next line is appended.
     */
    private static volatile long sMaxFileSize = 2 * 1024 * 1024;
    private static volatile String sFileName = "app.log";
    /**
     * Null until initialize runs; while it is null, appendToFile returns at once and both file
     * destinations stay empty.
     */
    private static volatile File sDir;

    private Log() {
    }

    public static void initialize(Context context) {
        sDir = context.getFilesDir();
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean isEnabled() {
        return sEnabled;
    }

    public static void setFileName(String fileName) {
        sFileName = fileName;
    }

    public static void setDestination(int destination) {
        sDestination = destination;
    }

    public static void addDestination(int destination) {
        // OR keeps the destinations already set: with 1 set, adding 4 gives 5.
        sDestination |= destination;
    }

    public static void setMaxFileSize(int maxFileSize) {
        sMaxFileSize = maxFileSize;
    }

    public static File getLogFile() {
        // Built from the current sFileName, so a later setFileName points it at another file.
        return sDir == null ? null : new File(sDir, sFileName);
    }

    public static void d(String tag, String msg) {
        write(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        write(android.util.Log.INFO, tag, msg, null);
    }

    public static void i(String msg) {
        write(android.util.Log.INFO, DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        write(android.util.Log.WARN, tag, msg, null);
    }

    public static void e(String tag, String msg) {
        write(android.util.Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(android.util.Log.ERROR, tag, msg, t);
    }

    /** An unexpected failure: always written, whatever the enabled flag says. */
    public static void fail(String tag, Throwable t) {
        fail(tag, "failure", t);
    }

    public static void fail(String tag, String msg, Throwable t) {
        writeAlways(android.util.Log.ERROR, tag, "FAIL: " + msg, t);
    }

    /** A state that should not happen: always written. */
    public static void bug(String tag, String msg) {
        writeAlways(android.util.Log.ERROR, tag, "BUG: " + msg, null);
    }

    private static void write(int priority, String tag, String msg, Throwable t) {
        if (sEnabled) {
            writeAlways(priority, tag, msg, t);
        }
    }

    private static void writeAlways(int priority, String tag, String msg, Throwable t) {
        // String.valueOf turns a null message into the text "null"; the concatenation does the
        // same when there is a throwable.
        String text = t == null ? String.valueOf(msg) : msg + "\n" + stackTrace(t);
        if ((sDestination & 1) != 0) {
            android.util.Log.println(priority, tag, text);
        }
        if ((sDestination & 2) != 0) {
            appendToFile(sFileName, priority, tag, text);
        }
        // Only INFO and above reach the client file, so DEBUG (3) and VERBOSE (2) lines are left
        // out, while fail and bug lines (ERROR) are kept.
        if ((sDestination & 4) != 0 && priority >= android.util.Log.INFO) {
            // "app.log" gives "client_app.log", which is rotated by the same rule.
            appendToFile("client_" + sFileName, priority, tag, text);
        }
    }

    /**
     * Synchronized so the size check, rename and append run as one step and lines from different
     * threads do not interleave.
     */
    private static synchronized void appendToFile(String name, int priority, String tag, String text) {
        if (sDir == null) {
            return;
        }
        File file = new File(sDir, name);
        // The size is checked before writing, so a file can pass the maximum by one line before it
        // is rotated; FileWriter then creates a new file.
        if (file.length() > sMaxFileSize) {
            file.renameTo(new File(sDir, name + ".1"));
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (FileWriter writer = new FileWriter(file, true)) {
            // Android priorities start at VERBOSE = 2, so priority - 2 picks the letter: ERROR is
            // 6, index 4, 'E'; Math.max maps anything lower to 'V'.
            writer.write(time + " " + "VDIWEA".charAt(Math.max(0, priority - 2)) + "/" + tag + ": " + text + "\n");
        } catch (IOException ignored) {
            // the system log still has the line
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }
}
