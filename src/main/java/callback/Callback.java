package callback;

/**
 * Receives one value of type T.
 */
public interface Callback<T> {
    void onResult(T value);
}
