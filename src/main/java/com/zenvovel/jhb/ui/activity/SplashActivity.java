package com.zenvovel.jhb.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.activity.login.LoadingActivity;
import com.zenvovel.jhb.ui.dialog.ComplianceDialog;
import com.zenvovel.jhb.ui.view.FlashScreenView;

import user.UserStore;

/**
 * The launcher: shows the splash, then the compliance dialog until the user has agreed once.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(new FlashScreenView(this));
        if (UserStore.isAgreed()) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        } else {
            new ComplianceDialog(this, this).show();
        }
    }

    /**
     * The user has just agreed: what waited for consent starts now.
     */
    public void onAgreed() {
        ((BaseApplication) getApplication()).startAfterConsent();
    }
}
