package app.report;

import org.json.JSONException;

import reportmodel.ReportRequestData;
import reportmodel.ReportResponse;

/**
 * Reports device data to the risk service and verifies the content it issued.
 */
public interface ReportService {

    ReportResponse report(ReportRequestData data) throws InterruptedException;

    boolean verify(String content) throws JSONException;
}
