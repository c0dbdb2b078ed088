/*
 * Single loading indicator shared across the app. showLoading replaces any current dialog with a
 * new one and tracks it in a static weak reference. The dialog's message TextView is held
 * statically, so the static setters can change its text. dismissCurrent closes the dialog and
 * clears both statics.
 */
package com.zenvovel.jhb.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.zenvovel.http.R;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import java.lang.ref.WeakReference;

public class LoadingDialog extends HsBaseDialog {
    /**
     * Weak so that a dialog held only here does not keep its Context alive; get() may return null
     * once it is collected.
     */
    private static WeakReference<LoadingDialog> instanceRef;
    /**
     * Strong static reference to a view of the latest dialog, kept until dismissCurrent clears it.
     */
    private static TextView messageView;

    public LoadingDialog(Context context) {
        super(context, DIALOG_TYPE_TOAST);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * 销毁当前实例
     */
    public static void dismissCurrent() {
        if (instanceRef == null || instanceRef.get() == null) {
            return;
        }
        LoadingDialog loadingDialog = instanceRef.get();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Clearing the references makes later calls return early and lets the Context go.
        instanceRef = null;
        messageView = null;
    }

    /**
     * Requires messageView to be bound, that is, after a dialog is shown and before
     * dismissCurrent. Null or empty text falls back to the default, so setMessage(null) and
     * setMessage("") show the same text.
     */
    public static void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setText("正在加载～");
        }
    }


    public static void setMessageVisible(boolean visible) {
        if (visible) {
            messageView.setVisibility(View.VISIBLE);
        } else {
            messageView.setVisibility(View.GONE);
        }

    }

    public static void showLoading(final Context context, String message, boolean isShowMsg) {
        if (context == null) {
            return;
        }
        try {
            // Closing the previous dialog first keeps only one tracked. Any exception from
            // creating or showing the dialog is printed and swallowed, so callers never see a
            // failure.
            dismissCurrent();
            LoadingDialog loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
            instanceRef = new WeakReference<>(loadingDialog);
            // messageView is assigned in onBindView, so these calls depend on show() having bound
            // the layout.
            setMessageVisible(isShowMsg);
            setMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_loading;
    }

    @Override
    protected void onBindView(View view) {
        messageView = view.findViewById(R.id.tv_message);
        ImageView img = view.findViewById(R.id.iv_icon);

        ProgressBar progressBar = view.findViewById(R.id.umProgressBar);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public void show() {
        super.show();
    }

}
