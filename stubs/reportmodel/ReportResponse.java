// Stand-in model of the device-risk report SDK (see reportsdk/): the service's answer.
package reportmodel;

public class ReportResponse {
    public boolean success;
    public String resultCode;
    public String token;
}
