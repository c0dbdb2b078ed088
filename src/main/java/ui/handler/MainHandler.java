/*
 * Lazily creates one Handler on the main looper and returns that same instance on every later
 * call.
 */
package ui.handler;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler 管理类
 *
 */

public class MainHandler {
    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


}
