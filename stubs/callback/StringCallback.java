// Stand-in for the HTTP client library's text callback (com.lzy.okgo, not served): the reply's
// body as a string.
package callback;

import android.os.Handler;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(Response response, Handler main) throws Exception {
        return response.body().string();
    }
}
