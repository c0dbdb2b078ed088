/*
 * Opens this layout and shows a dialog chosen by the int extra "status". Status 0 shows a
 * SettlementDialog with type 0, and status 3 shows an AccountExceptionDialog, which is what
 * LoadingActivity sends. A missing extra becomes -1; any other value shows no dialog and leaves
 * this activity open.
 */
package com.zenvovel.jhb.ui.activity.login;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.ui.dialog.AccountExceptionDialog;
import com.zenvovel.jhb.ui.dialog.SettlementDialog;

/**
 * 透明活动
 */

public class TransparentActivity extends BaseActivity {

    private int status = -1;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_transparent);
        status = getIntent().getIntExtra("status", -1);
        handleStatus();
    }

    private void handleStatus() {
        switch (status) {
            case 0:
                SettlementDialog settlementDialog = new SettlementDialog(this);
                settlementDialog.setType(status);
                settlementDialog.show();
                break;
            case 3:
                new AccountExceptionDialog(this).show();
                break;
            default:
        }
    }

}
