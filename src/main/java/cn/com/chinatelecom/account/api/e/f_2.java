/*
 * Keeps per-session log records in memory and uploads finished ones in batches. a(String) fetches
 * or creates a session's record, b(String, JSONObject, String) passes it a response's result code
 * and msg, and a(String, JSONObject, String) appends results. b(String) parks a record in
 * lastFinished, while c(String) moves it to finishedEntries and schedules flush 8 seconds later to
 * hand the collected records to LogUploader. The static fields are read and written only under the
 * f_2 class lock.
 */
package cn.com.chinatelecom.account.api.e;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;

import upload.LogUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class f_2 {
    private static final String TAG = "f";
    /**
     * Set to 1 while a flush is scheduled and has not run yet. flush(Context) sets it back to 0.
     */
    private static int flushScheduled = 0;
    private static Map<String, e_2> activeSessions = new HashMap();
    private static List<e_2> finishedEntries = new ArrayList();
    private static e_2 lastFinished = null;

    public static synchronized e_2 a(String sessionId) {
        e_2 entry = null;
        try {
            // A known id returns its record, otherwise a new one is registered; if anything
            // throws, a fresh unregistered record is returned, which later calls will not find.
            if (activeSessions.containsKey(sessionId)) {
                entry = activeSessions.get(sessionId);
            }
            if (entry == null) {
                entry = new e_2(sessionId);
                activeSessions.put(sessionId, entry);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            entry = new e_2(sessionId);
        }
        return entry;
    }

    public static void a(Context context, String key) {
        LogUploader.init(context, key);
    }

    public static synchronized void a(String sessionId, JSONObject data, String result) {
        try {
            if (activeSessions.containsKey(sessionId)) {
                e_2 cachedItem = activeSessions.get(sessionId);
                // While the session is active only result is recorded and data is ignored.
                cachedItem.g(result);
                return;
            }
            // Once the session has left activeSessions, the result goes to every finished entry
            // with a matching id. The "data" key is removed from the caller's own object before
            // its text is recorded. A null data records nothing.
            if (finishedEntries.size() > 0) {
                for (e_2 item : finishedEntries) {
                    // Duplicate entries for one id each record the data text and result.
                    if (!(item.a() == null || !item.a().equals(sessionId) || data == null)) {
                        data.remove("data");
                        item.g(data.toString());
                        item.g(result);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static void flush(Context context) {
        if (context != null) {
            try {
                List<String> payload = new ArrayList<>();
                // Strings are built under the class lock, but the upload runs outside it so other
                // calls are not held up; lastFinished comes first in the payload.
                synchronized (f_2.class) {
                    if (lastFinished != null) {
                        payload.add(lastFinished.toString());
                        lastFinished = null;
                    }
                    for (e_2 item : finishedEntries) {
                        payload.add(item.toString());
                    }
                    flushScheduled = 0;
                    finishedEntries.clear();
                }
                if (!payload.isEmpty()) {
                    LogUploader.upload(context, payload);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static synchronized void b(String sessionId) {
        try {
            if (activeSessions.containsKey(sessionId)) {
                // lastFinished holds one record, so a second b(String) before the next flush
                // replaces the first, which is then not uploaded.
                lastFinished = activeSessions.get(sessionId);
                lastFinished.b();
                activeSessions.remove(sessionId);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void b(String sessionId, JSONObject data, String result) {
        try {
            // optInt gives 0 when "result" is missing, so such a response takes the first branch
            // and result is not recorded; null data throws and is only printed.
            int resultCode = data.optInt("result");
            String msg = data.optString("msg");
            e_2 logEntry = a(sessionId);
            if (resultCode == 0) {
                logEntry.a(resultCode).e(msg);
            } else {
                logEntry.a(resultCode).e(msg).d(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void c(String token) {
        try {
            synchronized (f_2.class) {
                if (activeSessions.containsKey(token)) {
                    e_2 activeSession = activeSessions.get(token);
                    activeSession.b();
                    finishedEntries.add(activeSession);
                    activeSessions.remove(token);
                }
                // One flush is pending at a time: the first finished session starts the timer and
                // sessions finished before it fires share that batch; with nothing finished no
                // timer starts.
                if (flushScheduled != 1 && !finishedEntries.isEmpty()) {
                    flushScheduled = 1;
                } else {
                    return;
                }
            }
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    f_2.flush(CtAuth.mContext);
                }
            };
            // Each schedule creates a new Timer with its own thread; CtAuth.mContext is read when
            // the task runs, 8000 ms later.
            new Timer().schedule(task, 8000);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
