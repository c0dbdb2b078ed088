/*
 * Gives MsaOaidProvider this vendor's package, service class, bind action and interface name for
 * its OAID service.
 */
package app.identifier;

public class OppoOaidProvider extends MsaOaidProvider {
    public OppoOaidProvider() {
        super("com.heytap.openid", "com.heytap.openid.IdentifyService", "action.com.heytap.openid.OPEN_ID_SERVICE",
                "com.heytap.openid.IOpenID");
    }
}
