package com.zenvovel.jhb.ui.activity.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import androidx.annotation.Nullable;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zenvovel.jhb.base.BaseActivity;
import com.zenvovel.jhb.base.BaseApplication;
import com.zenvovel.jhb.ui.dialog.ChoosePicDialog;
import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.util.bus.NotifyMsg;
import com.zenvovel.jhb.util.bus.WebLoginSucBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import push.PushMessageCache;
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
    /** The page's file chooser waiting for a picture from ChoosePicDialog. */
    private ValueCallback<Uri[]> fileCallback;
    private ChoosePicDialog choosePicDialog;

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
                    callback.showLoginType(loginType);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                fileCallback = filePathCallback;
                choosePicDialog = new ChoosePicDialog(WebActivity.this);
                choosePicDialog.setCallback(() -> answerFileChooser(null));
                choosePicDialog.show();
                return true;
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

    /** Answers the page's file chooser once; null when no picture was taken. */
    private void answerFileChooser(Uri picture) {
        if (fileCallback != null) {
            fileCallback.onReceiveValue(picture == null ? null : new Uri[]{picture});
            fileCallback = null;
        }
    }

    /**
     * The scan screen (openScanQrCode, request 1) answers with result code 1 and SCAN_RESULT;
     * ChoosePicDialog's album (101) with the picked picture, its camera (102) in the file it had
     * the camera write.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1 && data != null) {
            callback.pushCommonMessage(data.getStringExtra("SCAN_RESULT"));
        } else if ((requestCode == 101 || requestCode == 102) && choosePicDialog != null) {
            Uri picture = null;
            if (resultCode == RESULT_OK) {
                picture = requestCode == 101 ? (data == null ? null : data.getData())
                        : Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/images/", "output_image.jpg"));
            }
            answerFileChooser(picture);
            choosePicDialog.dismiss();
        }
    }

    /** A push message: the page hears it at once through handlePushMessage. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyMsg notifyMsg) {
        PushMessageCache.pendingMessage = notifyMsg.msg;
        callback.pushPendingMessage();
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
