// Stand-in for the log upload of China Telecom's sign-in SDK (not served): instead of sending the
// records to the SDK's server it appends them, one a line, to files/ct_log_<key>.txt.
package upload;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class LogUploader {
    private static String appKey = "";

    public static void init(Context context, String key) {
        appKey = key == null ? "" : key;
    }

    public static File logFile(Context context) {
        return new File(context.getFilesDir(), "ct_log_" + appKey + ".txt");
    }

    public static synchronized void upload(Context context, List<String> records) {
        try (Writer out = new FileWriter(logFile(context), true)) {
            for (String record : records) {
                out.write(record + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
