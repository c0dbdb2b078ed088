/*
 * Gives MsaOaidProvider this vendor's package, service class and interface name, with no bind
 * action.
 */
package app.identifier;

public class SamsungOaidProvider extends MsaOaidProvider {
    public SamsungOaidProvider() {
        super("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService", null,
                "com.samsung.android.deviceidservice.IDeviceIdService");
    }
}
