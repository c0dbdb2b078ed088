/*
 * Stand-in for Alipay's PayTask (com.alipay.sdk.app.PayTask), the billing client that hands the
 * order to the Alipay cashier and waits for the user. No cashier runs on this machine, so every
 * order ends unpaid unless a cashier is put in (tests only).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Takes a signed order and answers the resultStatus the cashier ends with. */
    public interface Cashier {
        String pay(String orderInfo);
    }

    /** The cashier orders go to; none on this machine. */
    public static Cashier cashier;

    public PayTask(Activity activity) {
    }

    /** Returns the result map (resultStatus, result, memo); 9000 means paid. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        String status;
        if (TextUtils.isEmpty(orderInfo)) {
            status = "4000";
            result.put("memo", "empty order");
        } else if (cashier == null) {
            status = "6001";
            result.put("memo", "no cashier on this device");
        } else {
            status = cashier.pay(orderInfo);
            result.put("memo", "");
        }
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        return result;
    }
}
