/*
 * Static helpers that forward to RxUtilsBase for a default value and to CallbackWrapper for
 * wrapping callbacks.
 */
package app.rxutil;

import callback.Callback;

public final class RxUtils extends RxUtilsBase {

    public static Object getDefault() {
        return RxUtilsBase.defaultValue();
    }

    public static <T> Callback<T> compose(Callback<? super T> operator) {
        return CallbackWrapper.wrap(operator);
    }


}
