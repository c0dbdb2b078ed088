// Stand-in model of the device-risk report SDK (see reportsdk/): the data the app reports.
package reportmodel;

import java.util.Map;

public class ReportRequestData {
    public String os;
    public String bizType;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
