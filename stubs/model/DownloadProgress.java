// Stand-in for the HTTP client library's progress (com.lzy.okgo, not served).
package model;

public class DownloadProgress {
    /** Share of the file done, 0 to 1. */
    public final float fraction;

    public DownloadProgress(float fraction) {
        this.fraction = fraction;
    }
}
