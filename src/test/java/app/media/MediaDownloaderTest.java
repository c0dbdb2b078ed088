package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenvovel.update.OnDownloadListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MediaDownloaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> results = new ArrayList<>();
    private final OnDownloadListener listener = new OnDownloadListener() {
        @Override public void onSuccess(File file) { results.add(file); }
        @Override public void onProgress(int progress) { }
        @Override public void onError(String msg) { results.add(msg); }
    };
    private String server;

    @Before
    public void setUp() {
        server = VendorServer.start();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    @Test
    public void anMp4IsDownloadedIntoDownloadsAndAddedToTheGallery() throws Exception {
        RecordingGallery gallery = RecordingGallery.install();
        MediaDownloader.downloadFile(app, server + "/files/sample.mp4", "video1.mp4", listener);
        waitForResult();

        File file = (File) results.get(0);
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "video1.mp4"), file);
        assertArrayEquals(Files.readAllBytes(new File(VendorServer.DEFAULT_DATA, "files/sample.mp4").toPath()), Files.readAllBytes(file.toPath()));

        MediaDownloader.insertVideo(app, file);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/0", gallery.uris.get(0).toString());
        ContentValues row = gallery.rows.get(0);
        assertEquals("video/mp4", row.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
        assertEquals(file.getPath(), row.getAsString(MediaStore.Video.VideoColumns.DATA));
        assertEquals(file.length(), (long) row.getAsLong(MediaStore.Video.VideoColumns.SIZE));
    }

    @Test
    public void aFileTheServerLacksReportsAnError() throws Exception {
        MediaDownloader.downloadFile(app, server + "/files/missing.mp4", "video2.mp4", listener);
        waitForResult();
        assertEquals("[download occur error]", results.toString());
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
