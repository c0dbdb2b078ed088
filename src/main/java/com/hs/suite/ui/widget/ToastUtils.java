/*
 * Shows centered custom toasts on the application context and keeps at most one of its own toasts
 * on screen: each call cancels the toast tracked in currentToast before showing a new one. Null or
 * empty text returns early and leaves the current toast alone. Both variants inflate a layout,
 * fill in the text and optional icon, and shift the toast downward by a quarter of the screen
 * height.
 */
package com.hs.suite.ui.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hs.suite.R;
import com.hs.suite.app.HsApplication;
import util.DeviceInfo;

public class ToastUtils {

    private static Toast currentToast;

    /**
     * Clears the reference after cancelling, so a second call does nothing.
     */
    private static void cancelCurrent() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
    }

    public static void showToast(String text) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelCurrent();

        final HsApplication app = HsApplication.getInstance();

        View view = LayoutInflater.from(app).inflate(R.layout.hsui_toast_view, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(text);

        Toast toast = new Toast(app);
        toast.setView(view);
        toast.show();
        // Example: on a 2000-pixel-high screen the toast sits 500 px below center.
        toast.setGravity(Gravity.CENTER, 0, DeviceInfo.getScreenHeight() / 4);

        currentToast = toast;
    }

    public static void showToastWithIcon(String text, int iconResId) {

        if (TextUtils.isEmpty(text)) {
            return;
        }
        cancelCurrent();

        final HsApplication app = HsApplication.getInstance();

        View view = LayoutInflater.from(app).inflate(R.layout.hsui_toast_view_img, null);
        TextView title = view.findViewById(R.id.tv_title);
        ImageView icon = view.findViewById(R.id.iv_icon);
        title.setText(text);
        icon.setImageResource(iconResId);

        Toast toast = new Toast(app);
        toast.setView(view);
        toast.show();
        toast.setGravity(Gravity.CENTER, 0, DeviceInfo.getScreenHeight() / 4);

        currentToast = toast;
    }
}
