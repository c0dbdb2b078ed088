/*
 * Robolectric tests for saving images and videos to the gallery. A RecordingGallery installed as
 * the "media" provider keeps every inserted row, the URI it returned and the bytes written to it.
 * ImageSaver and MediaDownloader report through callbacks, and the tests collect those values in
 * results. Work that ends off the main thread is awaited with waitForResult. A local VendorServer
 * serves the video downloads.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenvovel.update.OnDownloadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import vendorserver.VendorServer;

@RunWith(RobolectricTestRunner.class)
public class MediaSaveTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds callback values in arrival order; assertions compare its toString, so "[true]" means
     * exactly one callback, carrying true.
     */
    private final List<Object> results = new ArrayList<>();
    private RecordingGallery gallery;

    @Before
    public void setUp() {
        // A fresh provider for every test, so row indexes and URI ids start from 0 in each test.
        gallery = RecordingGallery.install();
    }

    @Test
    public void twoDownloadedImagesGoIntoTheGallery() throws Exception {
        File a = png("a.png", 16);
        File b = png("b.png", 24);
        // Two paths, but a single true callback is expected once both are saved, not one callback
        // per image.
        new ImageSaver(app).loadNext(new String[]{a.getPath(), b.getPath()}, results::add);
        waitForResult();

        assertEquals("[true]", results.toString());
        for (int i = 0; i < 2; i++) {
            // Row i gets id i appended to the images content URI and is filed under the DCIM
            // relative path.
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i, gallery.uris.get(i).toString());
            assertEquals(Environment.DIRECTORY_DCIM, gallery.rows.get(i).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        }
        // The second row's file holds exactly the bytes of b.png, so the image is copied, not
        // re-encoded.
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(gallery.file(1).toPath()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBitmapIsSavedAsJpegAndAFailedDownloadReportsFalse() throws Exception {
        ImageSaver saver = new ImageSaver(app);
        // A null bitmap produces no callback at all: after both calls, results holds only the
        // single true from the real bitmap.
        saver.saveBitmap(app, null, results::add);
        saver.saveBitmap(app, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), results::add);
        assertEquals("[true]", results.toString());
        byte[] saved = Files.readAllBytes(gallery.file(0).toPath());
        // JPEG data begins with the bytes FF D8, so 0xD8 at index 1 shows the bitmap was
        // compressed as JPEG.
        assertEquals((byte) 0xD8, saved[1]);
        assertEquals("image/jpeg", gallery.rows.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));

        results.clear();
        // A missing source file gives false, and no row is added: the gallery still holds only the
        // bitmap's row.
        saver.loadNext(new String[]{new File(app.getCacheDir(), "missing.png").getPath()}, results::add);
        waitForResult();
        assertEquals("[false]", results.toString());
        assertEquals(1, gallery.rows.size());

        // the next batch on the same saver starts at its first address
        results.clear();
        // c.png becomes row 1 and keeps its PNG mime type.
        saver.loadNext(new String[]{png("c.png", 12).getPath()}, results::add);
        waitForResult();
        assertEquals("[true]", results.toString());
        assertEquals("image/png", gallery.rows.get(1).getAsString(MediaStore.Images.Media.MIME_TYPE));
    }

    @Test
    public void anMp4IsDownloadedIntoDownloadsAndAddedToTheGallery() throws Exception {
        // start returns the base URL; stop sits in finally so a failed assertion does not leave
        // the server running.
        String server = VendorServer.start();
        try {
            MediaDownloader.downloadFile(app, server + "/files/sample.mp4", "video1.mp4", listener());
            waitForResult();
            File file = (File) results.get(0);
            // The file lands in the public Downloads directory under the given name, with the
            // served bytes unchanged.
            assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "video1.mp4"), file);
            assertArrayEquals(Files.readAllBytes(new File(VendorServer.DEFAULT_DATA, "files/sample.mp4").toPath()), Files.readAllBytes(file.toPath()));

            // The video row takes id 0 under the video content URI and records the file's path in
            // its DATA column.
            MediaDownloader.insertVideo(app, file);
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/0", gallery.uris.get(0).toString());
            ContentValues row = gallery.rows.get(0);
            assertEquals("video/mp4", row.getAsString(MediaStore.Video.VideoColumns.MIME_TYPE));
            assertEquals(file.getPath(), row.getAsString(MediaStore.Video.VideoColumns.DATA));

            results.clear();
            // A path the server does not have ends in onError with the message "download occur
            // error".
            MediaDownloader.downloadFile(app, server + "/files/missing.mp4", "video2.mp4", listener());
            waitForResult();
            assertEquals("[download occur error]", results.toString());
        } finally {
            VendorServer.stop();
        }
    }

    /**
     * Success adds the File and an error adds its message, while progress is ignored, so results
     * holds only the outcome.
     */
    private OnDownloadListener listener() {
        return new OnDownloadListener() {
            @Override public void onSuccess(File file) { results.add(file); }
            @Override public void onProgress(int progress) { }
            @Override public void onError(String msg) { results.add(msg); }
        };
    }

    /**
     * Writes a blank size-by-size ARGB bitmap as a PNG into the cache directory and returns the
     * file.
     */
    private File png(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 seconds in all; on
     * timeout it returns quietly and the assertions that follow report the failure.
     */
    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
