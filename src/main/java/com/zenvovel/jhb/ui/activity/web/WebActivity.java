package com.zenvovel.jhb.ui.activity.web;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.util.bus.BusFinishActivity;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import web.WebBridge;
import web.WebPageCallback;

/**
 * A web page of the app with the "android" bridge. Extras: url, loginType (login page: which login
 * to show), isShowLoginBack (login page: show its back button), isShanyanLogin (opened after a
 * one-click login: the page gets the saved user).
 */
public class WebActivity extends BaseActivity {
    private CustomWebView webView;
    private WebPageCallback callback;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        webView = new CustomWebView(this);
        setContentView(webView);
        EventBus.getDefault().register(this);

        WebBridge bridge = new WebBridge(this, webView);
        callback = new WebPageCallback(this, webView);
        bridge.setCallback(callback);

        final int loginType = getIntent().getIntExtra("loginType", 0);
        final boolean isShowLoginBack = getIntent().getBooleanExtra("isShowLoginBack", false);
        final boolean isShanyanLogin = getIntent().getBooleanExtra("isShanyanLogin", false);
        // The page's functions exist only once it has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isShanyanLogin) {
                    callback.sendUserInfo();
                }
                if (loginType != 0) {
                    callback.showBackButton(isShowLoginBack);
                    callback.showLoginType2(loginType);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (BaseApplication.canGoBack) {
            callback.onBackKeyClicked();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The scan screen (openScanQrCode, request 1) answers with result code 1 and SCAN_RESULT.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1 && data != null) {
            callback.pushCommonMessage(data.getStringExtra("SCAN_RESULT"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusFinishActivity busFinishActivity) {
        finish();
    }

    /**
     * A login finished elsewhere (another web page, or the one-click login this page started):
     * this page gets the saved user.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebLoginSucBus bus) {
        if (bus.curWebAC != this) {
            callback.sendUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        webView.release();
        super.onDestroy();
    }
}
