// Stand-in for the HTTP client library's response (com.lzy.okgo, not served): the converted body,
// or the exception that ended the request, with the HTTP code (-1 without a reply).
package model;

public class DownloadResponse<T> {
    private final T body;
    private final int code;
    private final String message;
    private final Throwable exception;

    public DownloadResponse(T body, int code, String message, Throwable exception) {
        this.body = body;
        this.code = code;
        this.message = message;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public Throwable getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "DownloadResponse{code=" + code + ", body=" + body + "}";
    }
}
