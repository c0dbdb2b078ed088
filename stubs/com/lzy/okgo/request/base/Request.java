// Stand-in for the HTTP client library's request (com.lzy.okgo, not served): a GET or POST built
// with headers and a JSON body, run on OkHttp, its callbacks delivered on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import callback.AbsCallback;
import model.DownloadResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class Request<T, R extends Request> {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private String json;

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R upJson(String json) {
        this.json = json;
        return (R) this;
    }

    public void execute(final AbsCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).headers(headers.build());
        if ("POST".equals(method)) {
            builder.post(RequestBody.create(JSON, json == null ? "" : json));
        }
        // Sent once, with no cache or retry, unlike the real library's cache mode and retry count.
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, new DownloadResponse<T>(null, -1, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    // Any reply outside 200 to 299 goes to onError with no body converted; the
                    // real library fails only 404 and codes from 500 up, and converts other
                    // bodies.
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    deliver(main, callback, new DownloadResponse<T>(callback.convertResponse(r, main), r.code(), r.message(), null));
                } catch (Throwable e) {
                    deliver(main, callback, new DownloadResponse<T>(null, response.code(), response.message(), e));
                }
            }
        });
    }

    private void deliver(Handler main, final AbsCallback<T> callback, final DownloadResponse<T> response) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response.getException() == null) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
                callback.onFinish();
            }
        });
    }
}
