/*
 * Reads the OAID from ProviderBase's content-provider query at this authority and path.
 */
package app.identifier;

public class VivoOaidProvider extends ProviderBase {
    public VivoOaidProvider() {
        super("com.vivo.vms.IdProvider", "IdentifierId/OAID");
    }
}
