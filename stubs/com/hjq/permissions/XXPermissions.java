/*
 * Stand-in for the XXPermissions library (com.hjq.permissions.XXPermissions), not served: only
 * its check whether the user chose "don't ask again" for a permission.
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

public final class XXPermissions {

    /** True when one of the permissions is denied and the system has no rationale to show. */
    public static boolean isDoNotAskAgainPermissions(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
