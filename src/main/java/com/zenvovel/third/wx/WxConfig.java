/*
 * Creates the shared WeChat SDK handle and uses it for login and payment requests. The constructor
 * builds iwxapi, registers the app id, and registers a receiver that registers the id again
 * whenever the WeChat refresh broadcast arrives. The static methods all read that one handle. The
 * two install checks tolerate it being null, while wechatPay expects the constructor to have run
 * first.
 */
package com.zenvovel.third.wx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.hs.suite.ui.widget.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxConfig {

    /**
     * Replaced by each construction; WxShare copies this reference once, when that class is first
     * loaded.
     */
    public static IWXAPI iwxapi;

    private static final String wxAppId = "YOUR_WX_APP_ID";

    public WxConfig(final Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, wxAppId, true);
        iwxapi.registerApp(wxAppId);

        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                iwxapi.registerApp(wxAppId);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }


    /**
     * 判断用户手机是否安装微信客户端
     */
    public static boolean getWXInstallStatus() {
        return (iwxapi != null && iwxapi.isWXAppInstalled());
    }

    /**
     * When WeChat is installed, sends a SendAuth request with user-info scope and returns true.
     * Otherwise it shows a toast and returns false without sending anything.
     */
    public static boolean isInstallWx() {
        if (iwxapi != null && iwxapi.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            iwxapi.sendReq(req);
            return true;
        } else {
            ToastUtils.showToast("您未安装微信，暂不能使用微信登录呦~");
            return false;
        }

    }

    public static void wechatPay(Context context, WxPayBean wxPayBean){
        PayReq request = new PayReq();
        request.appId = wxPayBean.appId;
        request.partnerId = wxPayBean.partnerId;//微信支付分配的商户号
        request.prepayId = wxPayBean.prepayId;//微信返回的支付交易会话ID
        request.nonceStr = wxPayBean.nonceStr;//微信返回的随机字符串
        request.timeStamp = wxPayBean.timeStamp;//时间戳
        request.packageValue = wxPayBean.packageX;
        request.sign = wxPayBean.sign;
        iwxapi.sendReq(request);
    }
}
