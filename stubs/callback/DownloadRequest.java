// Stand-in for the HTTP client library's file callback (com.lzy.okgo, not served): writes the
// reply into destFileDir/destFileName (making the folder) and reports the fraction done.
package callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import model.DownloadProgress;
import okhttp3.Response;

public abstract class DownloadRequest extends AbsCallback<File> {
    private final String destFileDir;
    private final String destFileName;

    public DownloadRequest(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertResponse(Response response, Handler main) throws Exception {
        File dir = new File(destFileDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        File file = new File(dir, destFileName);
        long total = response.body().contentLength();
        long done = 0;
        int lastPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(main, new DownloadProgress(total > 0 ? (float) done / total : 0f));
                }
            }
        }
        return file;
    }

    private void post(Handler main, final DownloadProgress progress) {
        main.post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(progress);
            }
        });
    }
}
