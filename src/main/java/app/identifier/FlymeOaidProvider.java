/*
 * Declares an ID provider that reads the OAID from ProviderBase's content-provider query, using
 * the authority it passes to the superclass.
 */
package app.identifier;

public class FlymeOaidProvider extends ProviderBase {
    public FlymeOaidProvider() {

        super("com.meizu.flyme.openidsdk", "");
    }

}
