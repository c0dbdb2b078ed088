// Stand-in for the result model of Alipay's device-risk report service (comes with the report SDK
// stand-in in reportsdk/).
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;
    public String token;
}
