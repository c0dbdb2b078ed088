package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Boolean> results = new ArrayList<>();
    private RecordingGallery gallery;

    @Before
    public void setUp() {
        gallery = RecordingGallery.install();
    }

    @Test
    public void twoDownloadedImagesGoIntoTheGallery() throws Exception {
        File a = png("a.png", 16);
        File b = png("b.png", 24);
        new ImageSaver(app).loadNext(new String[]{a.getPath(), b.getPath()}, results::add);
        waitForResult();

        assertEquals("[true]", results.toString());
        assertEquals(2, gallery.rows.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i, gallery.uris.get(i).toString());
            assertEquals(Environment.DIRECTORY_DCIM, gallery.rows.get(i).getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        }
        assertArrayEquals(Files.readAllBytes(a.toPath()), Files.readAllBytes(gallery.file(0).toPath()));
        assertArrayEquals(Files.readAllBytes(b.toPath()), Files.readAllBytes(gallery.file(1).toPath()));
    }

    @Test
    public void aFailedDownloadReportsFalse() throws Exception {
        new ImageSaver(app).loadNext(new String[]{new File(app.getCacheDir(), "missing.png").getPath()}, results::add);
        waitForResult();
        assertEquals("[false]", results.toString());
        assertTrue(gallery.rows.isEmpty());
    }

    @Test
    public void aBitmapIsSavedAsJpeg() throws Exception {
        ImageSaver saver = new ImageSaver(app);
        saver.saveBitmap(app, null, results::add);
        assertTrue(results.isEmpty());

        saver.saveBitmap(app, Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), results::add);
        assertEquals("[true]", results.toString());
        byte[] saved = Files.readAllBytes(gallery.file(0).toPath());
        assertEquals((byte) 0xFF, saved[0]);
        assertEquals((byte) 0xD8, saved[1]);
    }

    private File png(String name, int size) throws Exception {
        File file = new File(app.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void waitForResult() throws InterruptedException {
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
