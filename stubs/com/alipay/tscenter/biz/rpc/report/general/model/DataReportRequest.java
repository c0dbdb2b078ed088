// Stand-in for the request model of Alipay's device-risk report service (comes with the report
// SDK stand-in in reportsdk/): what the device reports.
package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

public class DataReportRequest {
    public String os;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
