/*
 * Reads the installed package's version name and version code, and its CHANNEL meta-data, from the
 * package manager. Each lookup uses the application instance's own package name.
 */
package util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.hs.suite.app.HsApplication;

/**
 * Version of the installed package and its distribution channel (manifest meta-data CHANNEL).
 */
public class AppInfo {
    public static final String CHANNEL_KEY = "CHANNEL";
    public static final String DEFAULT_CHANNEL = "official";

    private static PackageInfo packageInfo() {
        HsApplication app = HsApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Looking up the running app's own package is not expected to fail; if it does, the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName() {
        return packageInfo().versionName;
    }

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getChannel() {
        HsApplication app = HsApplication.getInstance();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Falls back to "official" when the manifest has no meta-data or no CHANNEL string;
            // Bundle.getString also returns null for a value that is not a string, so that falls
            // back too.
            if (info.metaData != null && info.metaData.getString(CHANNEL_KEY) != null) {
                return info.metaData.getString(CHANNEL_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return DEFAULT_CHANNEL;
    }
}
