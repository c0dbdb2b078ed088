package com.zenvovel.third;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.utils.ILog;
import com.zenvovel.third.wx.WxConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays WeChat for the tests: records the requests, and reads a pay reply from an intent. One
 * instance for the whole run, since WxShare keeps the API it first sees.
 */
public class RecordingWxApi implements IWXAPI {
    private static final RecordingWxApi INSTANCE = new RecordingWxApi();

    public final List<BaseReq> sent = new ArrayList<>();
    public boolean installed = true;

    /** Puts the recorder into WxConfig, emptied and installed. */
    public static RecordingWxApi install() {
        INSTANCE.sent.clear();
        INSTANCE.installed = true;
        WxConfig.iwxapi = INSTANCE;
        return INSTANCE;
    }

    @Override public boolean sendReq(BaseReq req) { sent.add(req); return true; }
    @Override public boolean isWXAppInstalled() { return installed; }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent.getExtras() == null || !intent.hasExtra("_wxapi_baseresp_errcode")) return false;
        handler.onResp(new PayResp(intent.getExtras()));
        return true;
    }

    @Override public boolean registerApp(String id) { return true; }
    @Override public boolean registerApp(String id, long f) { return true; }
    @Override public void unregisterApp() { }
    @Override public int getWXAppSupportAPI() { return 0; }
    @Override public boolean openWXApp() { return installed; }
    @Override public boolean sendResp(BaseResp r) { return true; }
    @Override public void detach() { }
    @Override public void setLogImpl(ILog l) { }
}
