// Stand-in for the HTTP client library's entry point (com.lzy.okgo, not served): starts a GET or
// a POST request; see com.lzy.okgo.request.base.Request.
package download;

import com.lzy.okgo.request.base.Request;

public class DownloadClient<T> extends Request<T, DownloadClient<T>> {

    private DownloadClient(String method, String url) {
        super(method, url);
    }

    public static <T> DownloadClient<T> get(String url) {
        return new DownloadClient<>("GET", url);
    }

    public static <T> DownloadClient<T> post(String url) {
        return new DownloadClient<>("POST", url);
    }
}
