/*
 * Checks runtime permissions against the given context; hasPermissions stops at the first
 * permission that is not granted.
 */
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True when every one of the permissions is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // With no permissions passed the loop never runs and the answer is true.
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
