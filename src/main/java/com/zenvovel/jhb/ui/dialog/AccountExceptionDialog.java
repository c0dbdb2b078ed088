/*
 * Shows a notice with two bottom buttons whose clicks come back to this dialog through
 * DialogBottomBtn.BtnClickListener. The left button closes both the dialog and its host activity.
 * The right button dials a fixed customer-service number and leaves the dialog open.
 */
package com.zenvovel.jhb.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvovel.http.R;
import com.zenvovel.jhb.ui.view.DialogBottomBtn;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import util.PhoneCaller;

public class AccountExceptionDialog extends HsBaseDialog implements DialogBottomBtn.BtnClickListener {
    Activity activity;

    @BindView(R.id.dbb_bottom)
    DialogBottomBtn bottomBtn;

    public AccountExceptionDialog(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public void onLeftClick() {
        dismiss();
        activity.finish();
    }

    @Override
    public void onRightClick() {
        PhoneCaller.call(activity, "4000000000");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_account_exception;
    }

    @Override
    protected void onBindView(View view) {
        // Must run before bottomBtn is used, because the field is only filled by this binding.
        ButterKnife.bind(this);
        bottomBtn.setBtnClick(this);
        bottomBtn.setLeftBtn("我知道了", R.color.dialog_left_text);
        bottomBtn.setRightBtn("联系客服", R.color.dialog_right_text);
    }
}
