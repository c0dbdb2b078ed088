/*
 * Two-button dialog in which both buttons dismiss it and navigate through WebNavigator. The left
 * button opens the post-login home page. The right button opens one of two application pages
 * chosen by type, finishes the host and schedules auth-page destruction. Both paths post
 * BusFinishActivity on the main handler after a delay.
 */
package com.zenvovel.jhb.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvovel.http.R;
import com.zenvovel.jhb.ui.view.DialogBottomBtn;
import com.zenvovel.jhb.util.bus.BusFinishActivity;
import com.hs.suite.ui.widget.dialog.HsBaseDialog;

import ui.handler.MainHandler;

import app.util.WebNavigator;

import org.greenrobot.eventbus.EventBus;

public class SettlementDialog extends HsBaseDialog implements DialogBottomBtn.BtnClickListener {
    Activity activity;

    @BindView(R.id.dbb_bottom)
    DialogBottomBtn bottomBtn;

    /**
     * Defaults to 0; call setType before the right button is clicked.
     */
    private int type;

    public SettlementDialog(Context context) {
        super(context);
        // The cast requires an Activity context; any other Context throws ClassCastException.
        this.activity = (Activity) context;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_settlement;
    }

    @Override
    protected void onBindView(View view) {
        ButterKnife.bind(this);
        bottomBtn.setBtnClick(this);
        bottomBtn.setLeftBtn("以后再说", R.color.dialog_left_text);
        bottomBtn.setRightBtn("申请入驻", R.color.dialog_right_text);
    }

    @Override
    public void onLeftClick() {
        dismiss();
        WebNavigator.openHomeAfterLogin(activity);
        scheduleFinishEvent();
    }

    @Override
    public void onRightClick() {
        dismiss();
        // Type 0 opens the application page and 1 opens its result page. Any other value opens
        // nothing, but the host is still finished.
        if (type == 0) {
            WebNavigator.openUrlOrToast(activity, "https://shop.example/accountApply");
        } else if (type == 1) {
            WebNavigator.openUrlOrToast(activity, "https://shop.example/accountApplyResult");
        }

        activity.finish();
        WebNavigator.scheduleAuthPageDestroy();
        scheduleFinishEvent();
    }

    private void scheduleFinishEvent() {
        // The event posts 2000 ms later, even after this dialog and the host are gone, since
        // nothing here cancels the Runnable.
        MainHandler.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new BusFinishActivity());

            }
        }, 2000);
    }

    public void setType(int type) {
        this.type = type;
    }
}
