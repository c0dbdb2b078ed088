/*
 * Converts objects to and from JSON with one shared Gson instance, and joins string arrays with
 * commas.
 */
package util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON through Gson, and joining strings.
 */
public class ArrayUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    public static String join(String[] values) {
        // A null array gives ""; {"a","b"} gives "a,b".
        return values == null ? "" : TextUtils.join(",", values);
    }
}
