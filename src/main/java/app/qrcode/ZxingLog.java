/*
 * Writes messages to the Android log under a tag naming the calling class, method and source line;
 * each level is gated by the DEBUG flag and a minimum level.
 */
package app.qrcode;

import android.util.Log;

public class ZxingLog {
    private static final boolean DEBUG = true;
    private static final int MINIMUM_LOG_LEVEL = 1;
    private static final String TAG_PREFIX = "ZXingLite|";

    public static void debug(String message) {
        // With a minimum of 1, every priority is logged.
        if (DEBUG && MINIMUM_LOG_LEVEL <= Log.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(callerTag(), String.valueOf(message));
        }
    }

    private static String buildTag(StackTraceElement element) {
        String className = element.getClassName();
        // The class name is cut after its last dot, so app.qrcode.QrCodeDecoder becomes
        // QrCodeDecoder; a name without a dot stays whole because lastIndexOf gives -1.
        return TAG_PREFIX + String.format("%s.%s(L:%d)", className.substring(className.lastIndexOf(".") + 1), element
                        .getMethodName(),
                element.getLineNumber());
    }

    private static String callerTag() {
        // Index 5 counts past the stack-trace calls, getStackTraceElement, callerTag and the level
        // method, so adding a call between a level method and callerTag would tag the wrong frame.
        return buildTag(getStackTraceElement(5));
    }

    public static StackTraceElement getStackTraceElement(int n) {
        return Thread.currentThread().getStackTrace()[n];
    }

    private static String stackTraceString(Throwable th) {
        return android.util.Log.getStackTraceString(th);
    }

    public static void info(String message) {
        if (DEBUG && MINIMUM_LOG_LEVEL <= Log.INFO) {
            Log.i(callerTag(), String.valueOf(message));
        }
    }

    public static boolean isEnabled() {
        return DEBUG;
    }

    public static void warn(String message) {
        if (DEBUG && MINIMUM_LOG_LEVEL <= Log.WARN) {
            Log.w(callerTag(), String.valueOf(message));
        }
    }

    public static void warnWithThrowable(String message, Throwable th) {
        if (DEBUG && MINIMUM_LOG_LEVEL <= Log.WARN) {
            Log.w(callerTag(), String.valueOf(message), th);
        }
    }

    public static void warnThrowable(Throwable th) {
        if (DEBUG && MINIMUM_LOG_LEVEL <= Log.WARN) {
            Log.w(callerTag(), stackTraceString(th));
        }
    }
}
