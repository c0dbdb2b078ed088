package dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import util.DeviceInfo;

/**
 * Tells why a permission is asked for: the HTML text in a band over the top of the given view,
 * shown while the system asks; a touch outside closes it.
 */
public class PermissionDialog {

    public static void show(Activity activity, View view, String html) {
        // The web bridge calls in from its own thread; windows are shown on the main thread.
        activity.runOnUiThread(() -> {
            TextView text = new TextView(activity);
            text.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(0xCC000000);
            int padding = DeviceInfo.dpToPx(16);
            text.setPadding(padding, padding, padding, padding);
            PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.showAtLocation(view, Gravity.TOP, 0, 0);
        });
    }
}
