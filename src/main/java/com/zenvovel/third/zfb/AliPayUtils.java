/*
 * Runs a payment request on a background thread and reports a pass or fail result to one
 * registered listener on the main thread. aliPay builds a PayTask and blocks on payV2. It wraps
 * the returned map in a Message tagged SDK_PAY_FLAG and posts it to mHandler, whose handleMessage
 * reads the status and calls zfbPayStatus. The listener is held in a static field, so
 * setAliPayStatus must be called before a result arrives. A later call replaces the listener for
 * every payment still pending.
 */
package com.zenvovel.third.zfb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovel.third.interfaces.AliPayStatus;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

import util.ArrayUtils;

public class AliPayUtils {
    /**
     * Tag for the result message; handleMessage ignores any message with another what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static AliPayStatus aliPayStatus;

    /**
     * Bound to the main looper, so zfbPayStatus runs on the UI thread whatever thread posted the
     * result.
     */
    @SuppressLint("HandlerLeak")
    private static Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                //noinspection unchecked
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                Log.d("orderInfoStatus::", ArrayUtils.toJson(resultStatus));

                // Only an exact status match counts as success; a null status, the pending "8000"
                // code and any other value all take the false branch below.
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    aliPayStatus.zfbPayStatus(true);
                } else {
                    aliPayStatus.zfbPayStatus(false);

                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，
                        // 或者系统返回的错误
                    }
                }
            }
        }
    };

    public static void aliPay(Activity activity, String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // payV2 blocks until the payment flow ends, which is why this runs on its own
                // thread and not on the caller's.
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    /**
     * Replaces the single static listener used for all later results.
     */
    public static void setAliPayStatus(AliPayStatus aliPayStatus) {
        AliPayUtils.aliPayStatus = aliPayStatus;
    }

    public static void ZFBText() {
    }
}
