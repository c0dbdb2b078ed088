/*
 * Wraps a JSON string as an OkHttp request body of type application/json with UTF-8 charset, so it
 * can be passed to Retrofit @Body parameters.
 */
package com.zenvovel.http.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class JsonRequestBody {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static RequestBody create(String json) {
        return RequestBody.create(JSON, json);
    }
}
