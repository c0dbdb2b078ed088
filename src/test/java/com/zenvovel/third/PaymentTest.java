/*
 * Covers the two payment paths. Alipay goes through AliPayUtils and PayTask's static cashier hook.
 * WeChat Pay goes through WxConfig, with RecordingWxApi capturing the PayReq and
 * WXPayEntryActivity turning a reply intent into a paid flag. Before each test, setUp installs the
 * recorder and the pay-entry listener, and tearDown clears the cashier so it doesn't carry over to
 * later tests.
 */
package com.zenvovel.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zenvovel.jhb.wxapi.WXPayEntryActivity;
import com.zenvovel.third.wx.WxConfig;
import com.zenvovel.third.wx.WxPayBean;
import com.zenvovel.third.zfb.AliPayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private RecordingWxApi api;
    /**
     * Boxed so it starts null; the pay-entry listener fills it.
     */
    private Boolean paid;

    @Before
    public void setUp() {
        api = RecordingWxApi.install();
        WXPayEntryActivity.setPayStatus(status -> paid = status);
    }

    @After
    public void tearDown() {
        PayTask.cashier = null;
    }

    @Test
    public void alipayIsUnpaidHereAndPaidWhenTheCashierPays() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        AliPayUtils.setAliPayStatus(status -> {
            // The status must arrive on the main looper, even though aliPay returns before it and
            // the test has to wait for it.
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(status);
        });
        AliPayUtils.aliPay(activity, "app_id=2021&biz_content=order-7");
        // With no cashier set, this first payment is expected to report false.
        waitFor(results, 1);
        assertEquals("[false]", results.toString());

        List<String> orders = new ArrayList<>();
        // The cashier receives the order string unchanged and answers "9000", which this test
        // expects to be reported as paid.
        PayTask.cashier = order -> {
            orders.add(order);
            return "9000";
        };
        AliPayUtils.aliPay(activity, "app_id=2021&biz_content=order-8");
        waitFor(results, 2);
        assertEquals("[false, true]", results.toString());
        assertEquals("[app_id=2021&biz_content=order-8]", orders.toString());
    }

    @Test
    public void wxPayRequestCarriesTheServerFields() {
        WxPayBean bean = new Gson().fromJson("{\"appId\":\"wx1\",\"partnerId\":\"p2\",\"packageX\":\"Sign=WXPay\","
                + "\"prepayId\":\"pre3\",\"nonceStr\":\"n4\",\"sign\":\"s5\",\"timeStamp\":\"1700000000\"}", WxPayBean.class);
        WxConfig.wechatPay(RuntimeEnvironment.getApplication(), bean);

        // The first sent request is the PayReq; each of its fields must match the server JSON,
        // with packageX landing in packageValue.
        PayReq req = (PayReq) api.sent.get(0);
        assertEquals("wx1 p2 pre3 n4 1700000000 Sign=WXPay s5", String.join(" ", req.appId, req.partnerId,
                req.prepayId, req.nonceStr, req.timeStamp, req.packageValue, req.sign));
    }

    @Test
    public void wxPayEntryReportsErrCodeZeroAsPaidOthersAsNotAndCloses() {
        // reply builds the intent the entry screen handles when it is created; ERR_OK gives paid
        // true, and the screen closes itself.
        WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK)).setup().get();
        assertTrue(paid);
        assertTrue(screen.isFinishing());
        // A user cancel overwrites the flag with false.
        Robolectric.buildActivity(WXPayEntryActivity.class, reply(BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        assertFalse(paid);
    }

    private static void waitFor(List<Boolean> results, int size) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 s, until the list reaches size;
        // there is no assertion here, so a timeout shows up in the callers' equality checks.
        for (int i = 0; i < 500 && results.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Intent reply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // toBundle writes the errCode under the key that RecordingWxApi.handleIntent looks for, so
        // the screen can read the reply back.
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }
}
