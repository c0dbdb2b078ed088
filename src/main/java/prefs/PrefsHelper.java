/*
 * Wraps one private SharedPreferences file, opened by name through the application instance. The
 * put and remove methods return an editor that holds the single change. Nothing is stored until
 * the caller calls apply or commit on that editor.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.hs.suite.app.HsApplication;

/**
 * A named SharedPreferences file of the application.
 */
public class PrefsHelper {
    private final SharedPreferences prefs;

    private PrefsHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static PrefsHelper of(String name) {
        return new PrefsHelper(HsApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Each call starts a new editor, so changes made by separate calls must each be applied; more
     * puts chained on the returned editor are saved together.
     */
    public SharedPreferences.Editor putString(String key, String value) {
        return prefs.edit().putString(key, value);
    }

    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return prefs.edit().putBoolean(key, value);
    }

    public SharedPreferences.Editor remove(String key) {
        return prefs.edit().remove(key);
    }
}
