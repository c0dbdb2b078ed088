// Stand-in for a device-risk report SDK (its service can't be had). Instead of the remote service
// it answers from the request: a report with a business type succeeds and gets a token derived
// from the product id and the device data; verify accepts JSON whose "token" this SDK issued.
package reportsdk;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ReportSdkFactory {

    public static ReportSdk create(Context context, final String productId) {
        return new ReportSdk() {
            private final Set<String> issued = new HashSet<>();

            @Override
            public synchronized DataReportResult report(DataReportRequest request) {
                DataReportResult result = new DataReportResult();
                result.success = request.bizType != null && !request.bizType.isEmpty();
                result.resultCode = result.success ? "0" : "INVALID_BIZ_TYPE";
                if (result.success) {
                    String seed = productId + "|" + request.os + "|"
                            + (request.deviceData == null ? "" : new TreeMap<>(request.deviceData));
                    result.token = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
                    issued.add(result.token);
                }
                return result;
            }

            @Override
            public synchronized boolean verify(String content) throws JSONException {
                return issued.contains(new JSONObject(content).optString("token"));
            }
        };
    }
}
