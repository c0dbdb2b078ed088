package com.zenvovel.third.zfb;

import java.util.Map;

/**
 * The result map of PayTask.payV2: resultStatus ("9000" is paid) and result, the signed reply to
 * verify.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
