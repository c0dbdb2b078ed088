package prefs;

import android.content.Context;

/**
 * Values the app keeps in its shared preferences.
 */
public class PrefsStore {
    public static final String OAID_KEY = "oaid";
    private static final String NAME = "sp_ak_jhb";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

}
