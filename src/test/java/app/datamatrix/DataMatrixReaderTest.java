/*
 * Renders Data Matrix symbols with ZXing's writer into pixel images and checks that
 * DataMatrixReader and the a_2 class read them back. An image with no margin decodes with no
 * result points, even with the pure hint set to false. A scaled image with a wide quiet zone
 * decodes through the reader's normal path. a_2's result is decoded straight from its bits, and an
 * all-white image must throw NotFoundException.
 */
package app.datamatrix;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.a_2;

import org.junit.Test;

import java.util.Collections;

public class DataMatrixReaderTest {

    /** The symbol drawn with modules of {@code scale} px and a quiet zone of {@code margin} px. */
    private static BinaryBitmap image(String text, int scale, int margin) {
        // A requested size of 0 by 0 leaves the matrix at the symbol's own size, one cell per
        // module.
        BitMatrix symbol = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0);
        // For example, a symbol 12 modules wide at scale 5 with margin 30 gives an image 12*5+60 =
        // 120 px wide.
        int w = symbol.getWidth() * scale + 2 * margin, h = symbol.getHeight() * scale + 2 * margin;
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Maps each pixel back to its module. Integer division rounds toward zero, so with
                // margin 30 and scale 5, x=28 gives (28-30)/5 = 0; the x >= margin test is what
                // keeps that margin pixel light.
                int sx = (x - margin) / scale, sy = (y - margin) / scale;
                boolean dark = x >= margin && y >= margin && sx < symbol.getWidth() && sy < symbol.getHeight()
                        && symbol.get(sx, sy);
                // Opaque black or white as ARGB, one int per pixel in row-major order.
                px[y * w + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, px)));
    }

    @Test
    public void decodesPureAndDetectedSymbols() throws Exception {
        DataMatrixReader reader = new DataMatrixReader();
        Result pure = reader.decode(image("ORDER-7781", 4, 0),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.FALSE));
        assertEquals("ORDER-7781", pure.getText());
        // The no-margin image is expected to give a result with no corner points at all.
        assertEquals(0, pure.getResultPoints().length);

        Result detected = reader.decode(image("ORDER-7781", 5, 30));
        assertEquals("ORDER-7781", detected.getText());
        assertEquals(BarcodeFormat.DATA_MATRIX, detected.getBarcodeFormat());
    }

    @Test
    public void detectorFindsTheSymbolsCorners() throws Exception {
        // Builds a_2 on the binarized image and decodes c()'s bits directly with the Decoder, so
        // the text only comes out right if the four points and the sampled grid are correct.
        DetectorResult found = new a_2(image("shelf 12/B", 6, 40).getBlackMatrix()).c();
        assertEquals(4, found.getPoints().length);
        assertEquals("shelf 12/B", new Decoder().decode(found.getBits()).getText());
    }

    @Test(expected = NotFoundException.class)
    public void blankImageHasNoSymbol() throws Exception {
        int[] white = new int[100 * 100];
        java.util.Arrays.fill(white, 0xFFFFFFFF);
        BinaryBitmap blank = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(100, 100, white)));
        // With the pure hint on, an image with no dark module holds no symbol, and decode throws.
        new DataMatrixReader().decode(blank, Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    }
}
