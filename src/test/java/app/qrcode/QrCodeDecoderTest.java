/*
 * Checks QrCodeDecoder.decodeWithDefaults on PNG files made in the test. ZXing's QRCodeWriter
 * encodes text into a BitMatrix, and save paints that matrix into a bitmap in the cache directory.
 * The decoder must return the original text for a normal and a colour-inverted code, and null for
 * a blank image or a missing path.
 */
package app.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class QrCodeDecoderTest {

    /** Writes a PNG file of the matrix (dark modules black, or white when inverted). */
    private static String save(BitMatrix m, boolean inverted, String name) throws Exception {
        int w = m.getWidth(), h = m.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Comparing with inverted works as an exclusive or: a dark module is black
                // normally and white when inverted, and a light module is the reverse.
                px[y * w + x] = m.get(x, y) != inverted ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixel array is read row by row with a stride of w pixels.
            Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static BitMatrix qr(String text, int size) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
    }

    @Test
    public void decodesQrCodeFromImageFile() throws Exception {
        String path = save(qr("https://shop.example/item?id=42", 440), false, "qr.png");
        assertEquals("https://shop.example/item?id=42", QrCodeDecoder.decodeWithDefaults(path));
    }

    @Test
    public void invertedCodeIsFoundByTheFallback() throws Exception {
        String path = save(qr("light on dark", 400), true, "inverted.png");
        // Light modules on a dark ground; this decodes only if the decoder also tries the inverted
        // image.
        assertEquals("light on dark", QrCodeDecoder.decodeWithDefaults(path));
    }

    @Test
    public void noCodeOrNoFileGivesNull() throws Exception {
        // A fresh BitMatrix has every module unset, so the image is all white and holds no code.
        String blank = save(new BitMatrix(300, 300), false, "blank.png");
        assertNull(QrCodeDecoder.decodeWithDefaults(blank));
        // A missing file must give null rather than an exception.
        assertNull(QrCodeDecoder.decodeWithDefaults("/no/such/file.png"));
    }
}
