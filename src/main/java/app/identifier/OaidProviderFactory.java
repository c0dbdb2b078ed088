/*
 * Maps an upper-case manufacturer name to the IdProvider implementation that knows how to read
 * that maker's OAID. The name is first turned into an integer code by a series of string
 * comparisons, then a switch creates the matching provider. A name that matches nothing keeps code
 * -1 and yields null.
 */
package app.identifier;

public class OaidProviderFactory {
    /**
     * Static and reset at the start of each call, so it only carries a value between the
     * comparisons and the switch.
     */
    private static int manufacturerCode;

    public static IdProvider create(String manufacturer) {
        // The argument must be non-null, since equals is called on it.
        manufacturerCode = -1;

        if (manufacturer.equals("SAMSUNG")) {
            manufacturerCode = 10;
        }
        if (manufacturer.equals("")) {
            manufacturerCode = 5;
        }
        if (manufacturer.equals("BLACKSHARK")) {
            manufacturerCode = 4;
        }
        if (manufacturer.equals("")) {
            manufacturerCode = 1;
        }
        if (manufacturer.equals("OPPO")) {
            manufacturerCode = 0;
        }
        if (manufacturer.equals("VIVO")) {
            manufacturerCode = 2;
        }
        if (manufacturer.equals("HONOR")) {
            manufacturerCode = 6;
        }
        if (manufacturer.equals("")) {
            manufacturerCode = 9;
        }
        if (manufacturer.equals("REDMI")) {
            manufacturerCode = 3;
        }
        if (manufacturer.equals("")) {
            manufacturerCode = 7;
        }
        if (manufacturer.equals("")) {
            manufacturerCode = 8;
        }

        // For example, a name that sets code 3 reaches new ReflectOaidProvider(), and code 2
        // shares the VivoOaidProvider branch with code 1.
        switch (manufacturerCode) {
            case 0:
                return new OppoOaidProvider();
            case 1:
            case 2:
                return new VivoOaidProvider();
            case 3:
                return new ReflectOaidProvider();
            case 4:
                return new ReflectOaidProvider();
            case 5:
                return new ReflectOaidProvider();
            case 6:
                return new HonorOaidProvider();
            case 7:
                return new HonorOaidProvider();
            case 8:
                return new HonorOaidProvider();
            case 9:
                return new FlymeOaidProvider();
            case 10:
                return new SamsungOaidProvider();
            default:
                return null;
        }
    }
}
