package com.zenvovel.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvovel.jhb.wxapi.WXPayEntryActivity;
import com.zenvovel.third.wx.WxConfig;
import com.zenvovel.third.wx.WxPayBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    private RecordingWxApi api;
    private Boolean paid;

    @Before
    public void setUp() {
        api = RecordingWxApi.install();
        WXPayEntryActivity.setPayStatus(status -> paid = status);
    }

    @Test
    public void payRequestCarriesTheServerFields() {
        WxPayBean bean = new Gson().fromJson("{\"appId\":\"wx1\",\"partnerId\":\"p2\",\"packageX\":\"Sign=WXPay\","
                + "\"prepayId\":\"pre3\",\"nonceStr\":\"n4\",\"sign\":\"s5\",\"timeStamp\":\"1700000000\"}", WxPayBean.class);
        WxConfig.wechatPay(RuntimeEnvironment.getApplication(), bean);

        PayReq req = (PayReq) api.sent.get(0);
        assertEquals("wx1", req.appId);
        assertEquals("p2", req.partnerId);
        assertEquals("pre3", req.prepayId);
        assertEquals("n4", req.nonceStr);
        assertEquals("1700000000", req.timeStamp);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("s5", req.sign);
    }

    @Test
    public void payEntryReportsErrCodeZeroAsPaidAndCloses() {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(paid);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void payEntryReportsOtherCodesAsNotPaid() {
        Robolectric.buildActivity(WXPayEntryActivity.class, reply(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertFalse(paid);
        Robolectric.buildActivity(WXPayEntryActivity.class, reply(BaseResp.ErrCode.ERR_COMM)).setup();
        assertFalse(paid);
    }

    @Test
    public void payEntryClosesOnAnIntentThatIsNoReply() {
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        assertNull(paid);
        assertTrue(screen.isFinishing());
    }

    private static Intent reply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }
}
