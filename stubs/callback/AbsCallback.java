// Stand-in for the HTTP client library's callback base (com.lzy.okgo, not served). onStart runs
// on the calling thread, the rest on the main thread; convertResponse runs on OkHttp's thread.
package callback;

import android.os.Handler;

import com.lzy.okgo.request.base.Request;

import model.DownloadProgress;
import model.DownloadResponse;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(DownloadResponse<T> response);

    public void onError(DownloadResponse<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(DownloadProgress progress) {
    }

    /** Turns the successful reply into the body; main is the main thread's handler. */
    public abstract T convertResponse(Response response, Handler main) throws Exception;
}
