package config;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission facts the start screens ask for.
 */
public class PermissionHelper {

    /** The phone permission the one-click login needs to read the SIM. */
    public static boolean hasPhonePermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
