package app.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

public class ProviderBase implements IdProvider {

    private String[] selectionArgs;
    private String authority;
    private String path;
    protected boolean checked = false;
    protected boolean supported;
    /**
     * Static, so every subclass shares one cached ID.
     */
    private static String cachedOaid;

    public ProviderBase(String authority, String path) {
        this.authority = authority;
        this.path = path;
    }

    @Override
    public boolean isSupported(Context context) {
        if (this.checked) {
            return supported;
        }
        if (context == null) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // A null from resolveContentProvider means no provider is registered under the
            // authority.
            supported = packageManager != null && packageManager.resolveContentProvider(this.authority, 0) != null;
        } catch (Throwable e) {
            supported = false;
        }
        this.checked = true;
        return supported;
    }

    @Override
    public String getOaid(Context context) {
        if (TextUtils.isEmpty(cachedOaid)) {
            // try-with-resources closes the cursor; selectionArgs is never assigned here, so the
            // query passes null.
            try (Cursor cursor = context.getContentResolver().query(Uri.parse("content://" + this.authority + "/" + this.path), null, null, this.selectionArgs, null)) {
                if (cursor != null) {
                    // The result of moveToFirst is not checked: on an empty cursor, or when
                    // getColumnIndex returns -1 for a missing column, getString throws, and the
                    // catch stores null.
                    cursor.moveToFirst();
                    cachedOaid = cursor.getString(cursor.getColumnIndex("value"));
                }
            } catch (Throwable e) {
                // Resetting to null means the next call queries again.
                cachedOaid = null;
            }
        }
        return cachedOaid;
    }

    @Override
    public boolean isEnabled(Context context) {
        return true;
    }
}
