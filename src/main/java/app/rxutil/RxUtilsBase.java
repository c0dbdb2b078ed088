package app.rxutil;

/**
 * Base of RxUtils.
 */
public class RxUtilsBase {

    /** The value used when none is given: null. */
    public static Object defaultValue() {
        return null;
    }
}
