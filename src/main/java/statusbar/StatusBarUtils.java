package statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Status bar text colour and height.
 */
public class StatusBarUtils {
    public static void setLightStatusBar(Activity activity, boolean light) {
        setStatusBarTextDark(activity, light);
    }

    /** Dark text (for a light status bar) or light text, set on the activity's UI thread. */
    public static void setStatusBarTextDark(Activity activity, boolean dark) {
        activity.runOnUiThread(() -> {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        });
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
