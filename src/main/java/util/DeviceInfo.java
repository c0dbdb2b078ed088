/*
 * Reads screen size and density from the application's display metrics. When no application
 * instance exists yet, it falls back to the system metrics.
 */
package util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.hs.suite.app.HsApplication;

/**
 * Screen facts from the application's display metrics.
 */
public class DeviceInfo {
    private static DisplayMetrics metrics() {
        HsApplication app = HsApplication.getInstance();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44 px.
        return Math.round(dp * metrics().density);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static float getScreenDensity() {
        return metrics().density;
    }
}
