package com.zenvovel.jhb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zenvovel.third.interfaces.WxPayStatus;
import com.zenvovel.third.wx.WxConfig;

/**
 * WeChat starts this screen with the pay result; it reports errCode 0 as paid, anything else as
 * not paid, and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static WxPayStatus payStatus;

    public static void setPayStatus(WxPayStatus status) {
        payStatus = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // An intent that is not a WeChat reply gets no callback, so the screen closes here.
        if (!WxConfig.iwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (payStatus != null) {
            payStatus.wxPayStatus(resp.errCode == BaseResp.ErrCode.ERR_OK);
        }
        finish();
    }
}
