/*
 * Checks that log entries for finished sessions are uploaded together as one batch. The test
 * passes two sessions and one unknown id through the static calls on f_2, then polls for the file
 * LogUploader writes. The file must appear no sooner than about eight seconds after the first
 * session finished, and it must hold one JSON line per finished session, in order.
 */
package cn.com.chinatelecom.account.api.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.chinatelecom.account.api.CtAuth;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import upload.LogUploader;

@RunWith(RobolectricTestRunner.class)
public class SessionLogBatchTest {

    @Test
    public void finishedSessionsAreUploadedTogetherEightSecondsAfterTheFirst() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The static context is set before the first call on f_2.
        CtAuth.mContext = context;
        f_2.a(context, "batch");
        // The test watches this file, which must not exist until the batch is written.
        File uploaded = LogUploader.logFile(context);

        f_2.a("s1");
        f_2.b("s1", new JSONObject("{\"result\":0,\"msg\":\"ok\"}"), "ignored for code 0");
        f_2.a("s1", null, "token-1");
        f_2.c("s1");
        // The clock starts right after the first session's last call; the upload wait is measured
        // from this moment.
        long firstFinished = System.currentTimeMillis();
        f_2.b("s2", new JSONObject("{\"result\":-8001,\"msg\":\"fail\"}"), "net error");
        f_2.c("s2");
        // A finished session's result also gets the request data, less its "data" key.
        f_2.a("s2", new JSONObject("{\"data\":\"secret\",\"step\":2}"), "late");
        // No line is expected for this id: the file must hold exactly two lines.
        f_2.c("unknown");

        long waited = 0;
        // Checks every 100 ms and gives up 12 seconds after the first session finished.
        while (!uploaded.exists() && waited < 12000) {
            Thread.sleep(100);
            waited = System.currentTimeMillis() - firstFinished;
        }
        // 7900 leaves a 100 ms margin below the eight seconds.
        assertTrue(waited >= 7900);
        // Gives the writer 200 ms to finish before the lines are read.
        Thread.sleep(200);
        List<String> lines = Files.readAllLines(uploaded.toPath());
        assertEquals(2, lines.size());
        JSONObject s1 = new JSONObject(lines.get(0));
        JSONObject s2 = new JSONObject(lines.get(1));
        // The first session's line carries the response's msg and the token as its result, and has
        // no error key: its code was 0, so the text passed with it is not expected anywhere.
        assertEquals("s1", s1.getString("sessionId"));
        assertEquals("ok", s1.getString("msg"));
        assertFalse(s1.has("error"));
        assertEquals("token-1", s1.getString("result"));
        // The second session keeps its -8001 code and error text; its result is the request data
        // without "data", joined to the text by ";", giving {"step":2};late.
        assertEquals(-8001, s2.getInt("resultCode"));
        assertEquals("net error", s2.getString("error"));
        assertEquals("{\"step\":2};late", s2.getString("result"));
        assertTrue(s2.getLong("endTime") >= s2.getLong("startTime"));
    }
}
