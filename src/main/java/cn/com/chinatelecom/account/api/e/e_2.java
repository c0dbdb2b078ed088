package cn.com.chinatelecom.account.api.e;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One login session's log entry: its id, start and finish times, result code, message, error
 * detail and the results recorded for it.
 */
public class e_2 {
    private final String a;
    private final long b = System.currentTimeMillis();
    private long c;
    private int d;
    private String e;
    private String f;
    private final StringBuilder g = new StringBuilder();

    public e_2(String sessionId) {
        a = sessionId;
    }

    public String a() {
        return a;
    }

    public e_2 a(int resultCode) {
        d = resultCode;
        return this;
    }

    /** Marks the session finished. */
    public e_2 b() {
        c = System.currentTimeMillis();
        return this;
    }

    public e_2 d(String error) {
        f = error;
        return this;
    }

    public e_2 e(String msg) {
        e = msg;
        return this;
    }

    /** Adds one result; each further call appends after a ';'. */
    public e_2 g(String result) {
        if (g.length() > 0) {
            g.append(';');
        }
        g.append(result);
        return this;
    }

    @Override
    public String toString() {
        JSONObject record = new JSONObject();
        try {
            record.put("sessionId", a).put("startTime", b).put("endTime", c).put("resultCode", d)
                    .put("msg", e).put("error", f).put("result", g.toString());
        } catch (JSONException ignored) {
        }
        return record.toString();
    }
}
