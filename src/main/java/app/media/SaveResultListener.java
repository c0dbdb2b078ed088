package app.media;

/**
 * Told once whether an image save (or a whole list of them) went through.
 */
public interface SaveResultListener {
    void onResult(boolean success);
}
