/*
 * Sends native events into the page by evaluating JavaScript calls on the CustomWebView: payment
 * and save results, user info, push messages, back-key presses, and login-type and back-button
 * display state. The constructor hooks this object into WXPayEntryActivity and AliPayUtils, so
 * wxPayStatus and zfbPayStatus forward payment outcomes to onWxPayResponse and onAliPayResponse.
 * Free text is escaped with JSONObject.quote, while booleans and fixed codes are embedded as
 * quoted string literals.
 */
package web;

import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.zenvovel.jhb.ui.view.CustomWebView;
import com.zenvovel.jhb.wxapi.WXPayEntryActivity;
import com.zenvovel.third.interfaces.AliPayStatus;
import com.zenvovel.third.interfaces.WxPayStatus;
import com.zenvovel.third.zfb.AliPayUtils;

import org.json.JSONObject;

import user.UserStore;
import push.PushMessageCache;
import logging.AppLog;

public class WebPageCallback implements WxPayStatus, AliPayStatus {
    private CustomWebView webView;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public WebPageCallback(Activity activity, CustomWebView webView) {
        this.webView = webView;
        WXPayEntryActivity.setPayStatus(this);
        AliPayUtils.setAliPayStatus(this::zfbPayStatus);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pushCommonMessage(String pushMessage){
        // JSONObject.quote wraps the text in double quotes and escapes quotes, backslashes and
        // control characters, so any message becomes one string argument.
        String script = "javascript:commonH5Push(" + JSONObject.quote(pushMessage) + ")";
        webView.evaluateJavascript(script, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void pushPendingMessage() {
        String script = "javascript:handlePushMessage(" + JSONObject.quote(PushMessageCache.pendingMessage) + ")";
        webView.evaluateJavascript(script, null);
        // Clearing after the call makes each pending message go out once; getPushMessage in
        // WebBridge reads and clears the same field.
        PushMessageCache.pendingMessage = "";
    }

    /**
     * 通知网页图片保存是否成功
     * @param success 保存结果
     */
    public void onSaveImagesResponse(boolean success) {
        // The boolean is put inside single quotes, so the page gets the string 'true' or 'false',
        // not a boolean.
        String script = "javascript:saveImagesResponse('" + success + "')";
        webView.evaluateJavascript(script, null);
    }

    /**
     * 通知网页阿里支付结果
     * @param success 支付结果
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onAliPayResponse(boolean success) {
        String script = "javascript:aliPayResponse('" + success + "')";
        webView.evaluateJavascript(script, null);
    }

    /**
     * 将用户信息发送给网页
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void sendUserInfo() {
        String userJson = UserStore.getUserInfo();
        // The full user JSON is passed to AppLog.record before it is sent.
        AppLog.record(userJson);
        webView.evaluateJavascript("javascript:setWebUserInfo(" + JSONObject.quote(userJson) + ")", null);
    }

    /**
     * 通知网页微信支付结果
     * @param success 支付结果
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void onWxPayResponse(boolean success) {
        String script = "javascript:wxPayResponse('" + success + "')";
        webView.evaluateJavascript(script, null);
    }

    /**
     * 控制网页账号授权继续展示
     */
    public void showAccountPermission() {
        String script = "javascript:showAccountPermission()";
        webView.evaluateJavascript(script, null);
    }

    /**
     * 修改网页的展示状态
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showBackButton(boolean show) {
        String script = "javascript:showBack('" + show + "')";
        webView.evaluateJavascript(script, null);
    }

    /**
     * 通知网页展示的登录方式
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showLoginType(int loginType) {
        // Only 2 selects the second login type; any other value, such as 0 or 3, sends '1'.
        if (loginType == 2) {
            String script = "javascript:showLoginType('2')";
            webView.evaluateJavascript(script, null);
        } else {
            String script = "javascript:showLoginType('1')";
            webView.evaluateJavascript(script, null);
        }
    }

    public void onBackKeyClicked() {
        //回调js
        String scriptTxt = "javascript:userClickBackKey()";
        webView.evaluateJavascript(scriptTxt, null);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void wxPayStatus(boolean status) {
        this.onWxPayResponse(status);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void zfbPayStatus(boolean status) {
        this.onAliPayResponse(status);
    }
}
