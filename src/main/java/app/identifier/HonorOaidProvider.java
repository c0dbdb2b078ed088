/*
 * Gives MsaOaidProvider this vendor's package, bind action and interface name, with no service
 * class.
 */
package app.identifier;

public class HonorOaidProvider extends MsaOaidProvider {
    public HonorOaidProvider() {
        super("com.huawei.hwid", null, "com.uodis.opendevice.OPENIDS_SERVICE",
                "com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
    }
}
