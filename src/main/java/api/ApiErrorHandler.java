/*
 * Logs the failure, then shows one toast: a fixed network message for I/O failures, otherwise the
 * exception's message, replaced by the server's responseMsg when an HTTP error body parses as an
 * AKResponseModel.
 */
package api;

import com.google.gson.JsonParseException;
import com.hs.suite.ui.widget.ToastUtils;
import com.zenvovel.http.net.AKResponseModel;

import java.io.IOException;

import logging.AppLog;
import retrofit2.HttpException;
import util.ArrayUtils;

/**
 * Tells the user why a request failed: the network, or the server's own message.
 */
public class ApiErrorHandler {
    public static final String NETWORK_FAILED = "网络连接失败，请检查网络";

    public static void handle(Throwable e) {
        AppLog.error(e, "request failed");
        // IOException is checked first, so connection failures never reach the error-body parsing
        // below.
        if (e instanceof IOException) {
            ToastUtils.showToast(NETWORK_FAILED);
            return;
        }
        String message = e.getMessage();
        if (e instanceof HttpException) {
            try {
                // The error body is read as an AKResponseModel; a body that cannot be read or is
                // not JSON leaves message as the exception's own.
                AKResponseModel<?> model = ArrayUtils.fromJson(((HttpException) e).response().errorBody().string(), AKResponseModel.class);
                if (model != null && model.responseMsg != null) {
                    message = model.responseMsg;
                }
            } catch (IOException | JsonParseException ignored) {
                // no readable body: keep the status line
            }
        }
        ToastUtils.showToast(message);
    }
}
