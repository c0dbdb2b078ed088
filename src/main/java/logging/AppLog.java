/*
 * Writes the app's messages to the Android log under the one tag AppLog. Messages are formatted
 * with String.format only when arguments are given. The short names d, log and e forward to debug,
 * info and error.
 */
package logging;

import android.util.Log;

/**
 * The app's log: formatted messages under one tag.
 */
public class AppLog {
    private static final String TAG = "AppLog";
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is used as it is, so a literal % cannot break formatting;
        // a null message is logged as "null".
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void debug(String fmt, Object... args) {
        Log.d(TAG, format(fmt, args));
    }

    public static void d(String fmt, Object... args) {
        debug(fmt, args);
    }

    public static void log(String fmt, Object... args) {
        info(fmt, args);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(Throwable e) {
        // No message is given, so the throwable's toString stands in for one, next to its stack
        // trace.
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void error(Throwable e, String msg) {
        Log.e(TAG, msg, e);
    }

    public static void e(Throwable e, String msg) {
        error(e, msg);
    }

    /** Logs a value the app hands on, such as the user JSON sent to the page. */
    public static void record(String value) {
        Log.i(TAG, "record: " + value);
    }
}
