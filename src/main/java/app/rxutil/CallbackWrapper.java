package app.rxutil;

import callback.Callback;

final class CallbackWrapper {

    /**
     * A callback that takes any supertype of T also takes every T, so it serves as a Callback<T>:
     * each value is handed on to it.
     */
    static <T> Callback<T> wrap(final Callback<? super T> operator) {
        return new Callback<T>() {
            @Override
            public void onResult(T value) {
                operator.onResult(value);
            }
        };
    }
}
