/*
 * Startup screen that chooses a login path. With no stored token, it pre-fetches phone info
 * through ShanYanConfig if phone permission is held, or opens the login web page if it is not.
 * With a token, it checks the user's status through loginHelper. The callbacks continue the chain:
 * a successful pre-fetch opens the authorization page, a token from that page goes to
 * loginByToken, and the activity finishes once the page opens or when a BusFinishActivity event
 * arrives.
 */
package com.zenvovel.jhb.ui.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.zenvovel.http.AkUserManager;
import com.zenvovel.jhb.R;
import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.dialog.LoadingDialog;
import com.zenvovel.jhb.util.bus.BusFinishActivity;
import com.zenvovel.third.shanyan.ShanYanConfig;
import com.zenvovel.third.shanyan.ShanYanLoadingStatus;
import com.zenvovel.third.shanyan.ShanYanUIConfigUtil;
import com.zenvovel.third.shanyan.view.LoginView;
import com.zenvovel.third.shanyan.view.Look;

import app.login.LoginHelper;

import app.util.WebNavigator;

import callback.LoadingLoginCallback;

import config.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 启动页
 */

public class LoadingActivity extends BaseActivity implements
        ShanYanLoadingStatus, LoginView.GoWebPage, Look, LoginHelper.LoginCallback {

    /**
     * Registered in onCreate as the receiver of pre-fetch and authorization results through this
     * activity's callback methods.
     */
    ShanYanConfig shanYanConfig = new ShanYanConfig();

    private LoginHelper loginHelper = new LoginHelper(this);

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_loading);
        // These static hooks send the login view's login action and the UI config's look action
        // back to this instance.
        LoginView.setGoWebPage(this::goWebPage);
        EventBus.getDefault().register(this);
        shanYanConfig.setShanYanLoadingStatus(this);
        ShanYanUIConfigUtil.setLook(this::goLook);

        // The loading dialog opened here is dismissed in openLoginAuthStatus, after the
        // authorization page reports whether it opened.
        LoadingDialog.showLoading(this, "", true);
        if (TextUtils.isEmpty(AkUserManager.getToken())) {
            if (PermissionHelper.hasPhonePermission(this)) {
                ShanYanConfig.getPhoneInfo(false, this);
            } else {
                WebNavigator.openLogin(this, 1, true, true);
            }
        } else {
            loginHelper.setCallback(new LoadingLoginCallback(this));
            loginHelper.checkUserStatus(this, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusFinishActivity busFinishActivity) {
        finish();
    }

    @Override
    public void openLoginAuthStatus(boolean open) {
        LoadingDialog.dismissCurrent();
        // If the page failed to open, the login web page is opened with false as its last
        // argument. If it opened, this screen finishes.
        if (!open) {
            WebNavigator.openLogin(this, 1, true, false);
        }
        if (open) {
            finish();
        }

        // The static flag is consumed once: it is cleared before TransparentActivity starts with
        // status 3, which shows the account exception dialog.
        if (BaseApplication.accountExceptionPending) {
            BaseApplication.accountExceptionPending = false;
            startActivity(new Intent(this, TransparentActivity.class)
                    .putExtra("status", 3));
        }
    }

    /**
     * 授权页回调，app自行处理
     **/
    @Override
    public void getTokenStatus(boolean status, String token, boolean isCanceled) {

        // A token is forwarded only when status is true. isCanceled is passed through unchanged.
        if (status) {
            if (loginHelper != null) {
                loginHelper.loginByToken(token, isCanceled);
            }
        }

    }

    @Override
    public void getPhoneInfoStatus(boolean open) {
        // Both branches act only while no token is stored: a failed pre-fetch opens the login
        // page, and a successful one opens the authorization page.
        if (!open && TextUtils.isEmpty(AkUserManager.getToken())) {
            WebNavigator.openLogin(this, 1, true, false);
        }
        if (open && TextUtils.isEmpty(AkUserManager.getToken())) {//预取号结果,如果成功则拉取授权页，如果失败走其他登录
            ShanYanConfig.showAuthorizationPage(false, this);
        }
    }

    /**
     * 闪验授权点击登录进行登录回调
     **/
    @Override
    public void goWebPage(final int loginType, final boolean showLookLook) {

        // Passes the chosen login type and look flag through, with true as the final argument.
        WebNavigator.openLogin(this, loginType, showLookLook, true);

    }

    /**
     * 界面查看按钮回调
     */
    @Override
    public void goLook() {
        // Opens a fixed page and finishes this screen.
        WebNavigator.openWebAndFinish(this, "https://app.vendor.example/main/home");
    }

}
