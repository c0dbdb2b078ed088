// Stand-in model of the device-risk report SDK (see reportsdk/): converts between the app's
// models and the service's request/result.
package reportmodel;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class ReportConverter {

    public static DataReportRequest toRequest(ReportRequestData data) {
        DataReportRequest request = new DataReportRequest();
        if (data != null) {
            request.os = data.os;
            request.bizType = data.bizType;
            request.bizData = data.bizData;
            request.deviceData = data.deviceData;
        }
        return request;
    }

    public static ReportResponse toResponse(DataReportResult result) {
        if (result == null) {
            return null;
        }
        ReportResponse response = new ReportResponse();
        response.success = result.success;
        response.resultCode = result.resultCode;
        response.token = result.token;
        return response;
    }
}
