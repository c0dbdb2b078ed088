package cn.com.chinatelecom.account.api.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login session's log entry: its id, start and finish times, result code, message, error
 * detail and the results recorded for it.
 */
public class e_2 {
    private final String sessionId;
    private final long startTime = System.currentTimeMillis();
    private long endTime;
    private int resultCode;
    private String msg;
    private String error;
    private final StringBuilder results = new StringBuilder();

    public e_2(String sessionId) {
        this.sessionId = sessionId;
    }

    public String a() {
        return sessionId;
    }

    public e_2 a(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    /** Marks the session finished. */
    public e_2 b() {
        endTime = System.currentTimeMillis();
        return this;
    }

    public e_2 d(String error) {
        this.error = error;
        return this;
    }

    public e_2 e(String msg) {
        this.msg = msg;
        return this;
    }

    /** Adds one result; each further call appends after a ';'. */
    public e_2 g(String result) {
        if (results.length() > 0) {
            results.append(';');
        }
        results.append(result);
        return this;
    }

    @Override
    public String toString() {
        JSONObject record = new JSONObject();
        try {
            record.put("sessionId", sessionId).put("startTime", startTime).put("endTime", endTime)
                    .put("resultCode", resultCode).put("msg", msg).put("error", error)
                    .put("result", results.toString());
        } catch (JSONException ignored) {
        }
        return record.toString();
    }
}
