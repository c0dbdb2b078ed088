/*
 * Wraps a report SDK behind ReportService so callers deal only in the app's own request and
 * response models. The SDK and the client are created together on the first call to getInstance
 * and shared after that.
 */
package app.report;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import reportsdk.ReportSdk;
import reportsdk.ReportSdkFactory;

import reportmodel.ReportConverter;
import reportmodel.ReportRequestData;
import reportmodel.ReportResponse;

import org.json.JSONException;

public class ReportClient implements ReportService {

    private static ReportService instance;
    private static ReportSdk sdk;

    /**
     * A null context gives null even if an instance already exists; the productId counts only on
     * the first successful call, and later values are ignored.
     */
    public static ReportService getInstance (Context context, String productId) {

        if (context == null) {
            return null;
        } else if (instance == null) {
            sdk = ReportSdkFactory.create(context, productId);
            instance = new ReportClient();
        }

        return instance;
    }

    @Override
    public ReportResponse report (ReportRequestData data) throws InterruptedException {
        // Converts the app model to the SDK request, calls the SDK, then converts its reply back;
        // getInstance must have run first, or sdk is null.
        DataReportRequest request = ReportConverter.toRequest(data);
        return ReportConverter.toResponse(sdk.report(request));
    }

    @Override
    public boolean verify (String content) throws JSONException {
        return sdk.verify(content);
    }
}
