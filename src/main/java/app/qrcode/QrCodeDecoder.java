/*
 * Decodes a barcode from an image file: the file is loaded as a bitmap shrunk toward a target
 * size, its pixels become a ZXing luminance source, and a MultiFormatReader tries up to four
 * binarizer and orientation variants until one succeeds. decodeWithDefaults and decodeText both
 * end in decodeSampled, which catches exceptions and returns the Result, or null when nothing was
 * read.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.zxing.j;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public final class QrCodeDecoder {

    private static Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decodeFile only fills outWidth and outHeight without loading pixels, so the
        // sample size is known before the full image costs memory.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(path, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Each factor is the truncated ratio of actual to requested size, or 1 when that side
        // fits; 1800x1600 against 450x800 gives 4 and 2.
        int widthSample = width > reqWidth ? (int) (width / (float) reqWidth) : 1;
        int heightSample = height > reqHeight ? (int) (height / (float) reqHeight) : 1;

        // The larger factor is kept, so the more oversized side decides; the example decodes at a
        // factor of 4.
        options.inSampleSize = Math.max(widthSample, heightSample);
        // Zero or negative request sizes can make both ratios non-positive, so the factor falls
        // back to 1.
        if (options.inSampleSize <= 0) {
            options.inSampleSize = 1;
        }
        options.inJustDecodeBounds = false;
        // An unreadable file makes this return null, which then throws in createLuminanceSource
        // and is logged by decodeSampled.
        return BitmapFactory.decodeFile(path, options);
    }

    private static RGBLuminanceSource createLuminanceSource(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are copied row by row with a stride equal to the width, filling width*height ARGB
        // values.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new RGBLuminanceSource(width, height, pixels);
    }

    public static String decodeWithDefaults(String path) {
        Map<DecodeHintType, Object> hints = new HashMap<>();
        Vector defaultFormats = new Vector<>();
        defaultFormats.addAll(j.c);
        defaultFormats.addAll(j.d);
        defaultFormats.addAll(j.e);
        defaultFormats.addAll(j.f);
        defaultFormats.addAll(j.g);

        // UTF-8 text, the slower thorough search and only the formats gathered above are
        // requested.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, defaultFormats);
        return decodeText(path, hints);
    }

    public static String decodeText(String path, Map<DecodeHintType, Object> hints) {
        Result result = decodeWithSize(path, hints);
        return result != null ? result.getText() : null;
    }

    public static Result decodeSampled(String path, int reqWidth, int reqHeight, Map<DecodeHintType, Object> hints) {
        Result rawResult = null;
        try {
            MultiFormatReader reader = new MultiFormatReader();
            reader.setHints(hints);

            Bitmap sampledBitmap = loadSampledBitmap(path, reqWidth, reqHeight);
            LuminanceSource source = createLuminanceSource(sampledBitmap);
            if (source != null) {
                // each further attempt only runs while the previous ones have failed
                boolean needFallback = false;
                try {
                    rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (Exception e) {
                    needFallback = true;
                }
                if (needFallback) {
                    try {
                        // Inverting lets a light code on a dark background be read.
                        rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.invert())));
                        needFallback = false;
                    } catch (Exception e) {
                        needFallback = true;
                    }
                }
                if (needFallback) {
                    try {
                        // GlobalHistogramBinarizer applies one threshold to the whole image,
                        // unlike the block-based HybridBinarizer.
                        rawResult = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
                        needFallback = false;
                    } catch (Exception e) {
                        needFallback = true;
                    }
                }
                // The rotated attempt runs only if the source supports rotation; its failure
                // leaves rawResult null.
                if (needFallback && source.isRotateSupported()) {
                    try {
                        rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source.rotateCounterClockwise())));
                    } catch (Exception e) {
                        // ignore
                    }
                }
                reader.reset();
            }
        } catch (Exception e) {
            ZxingLog.warn(e.getMessage());
        }
        return rawResult;
    }

    public static Result decodeWithSize(String path, Map<DecodeHintType, Object> hints) {
        // Fixes the sampling target at 450 by 800 pixels.
        return decodeSampled(path, 450, 800, hints);
    }
}
