/*
 * Inflates dialog_notify_permission, labels its DialogBottomBtn and registers itself as that bar's
 * click listener, so the two buttons arrive as onLeftClick and onRightClick. The activity field,
 * not the dialog's own context, starts the next screens and is the one that gets finished.
 */
package com.zenvovel.jhb.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.view.DialogBottomBtn;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

/**
 * Asks the user to turn notifications on. The right button opens the app's notification settings
 * and leaves the dialog up; the left one goes on to LoadingActivity and closes the splash.
 */
public class NotifyPermissionDialog extends HsBaseDialog implements DialogBottomBtn.BtnClickListener {
    private Activity activity;

    /**
     * context hosts the dialog; activity is the screen that starts LoadingActivity or the settings
     * page and is later finished. The two may be the same screen.
     */
    public NotifyPermissionDialog(Activity context, Activity activity) {
        super(context);
        this.activity = activity;
        // Neither back nor a touch outside dismisses the dialog, so the left button is the only
        // way on.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_notify_permission;
    }

    @Override
    protected void onBindView(View view) {
        DialogBottomBtn bottomBtn = view.findViewById(R.id.dbb_bottom);
        bottomBtn.setBtnClick(this);
        bottomBtn.setLeftBtn("以后再说", R.color.dialog_left_text);
        bottomBtn.setRightBtn("去开启", R.color.dialog_right_text);
    }

    @Override
    public void onLeftClick() {
        // The dialog is dismissed before activity finishes, so it is not left attached to a
        // closing window.
        dismiss();
        activity.startActivity(new Intent(activity, LoadingActivity.class));
        activity.finish();
    }

    @Override
    public void onRightClick() {
        // EXTRA_APP_PACKAGE points the settings screen at this app. The dialog stays up, so the
        // user can return and choose again.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }
}
