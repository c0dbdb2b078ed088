// Stand-in for a device-risk report SDK (its service can't be had): reports device data and
// verifies content it issued.
package reportsdk;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import org.json.JSONException;

public interface ReportSdk {

    DataReportResult report(DataReportRequest request) throws InterruptedException;

    boolean verify(String content) throws JSONException;
}
