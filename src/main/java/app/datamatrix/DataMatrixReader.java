/*
 * Decodes a Data Matrix symbol from a binarized image and returns its text, raw bytes and corner
 * points as a Result. When the PURE_BARCODE hint is present, the image is assumed to hold only an
 * upright symbol: sampleBitMatrix takes the bounding box of its dark pixels and findModuleSize
 * measures the module size along its top row, then one pixel is read per module. Otherwise the
 * library Detector locates the symbol and supplies both the sampled bits and the corner points.
 * Byte segments and error-correction level are attached as metadata only when the decoder reports
 * them.
 */
package app.datamatrix;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.datamatrix.detector.Detector;

import com.google.zxing.datamatrix.decoder.Decoder;

import java.util.List;
import java.util.Map;

public final class DataMatrixReader implements Reader {

    /**
     * Shared empty array reported as the points of a pure-barcode result, since no corners are
     * located on that path.
     */
    private static final ResultPoint[] NO_POINTS = new ResultPoint[0];

    /**
     * One Decoder per reader, reused by every decode call.
     */
    private final Decoder decoder = new Decoder();

    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException {
        // Null hints always select the Detector path below.
        return decode(image, null);
    }

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        // Only the presence of the key matters; its value is never read.
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            BitMatrix bits = sampleBitMatrix(image.getBlackMatrix());
            decoderResult = decoder.decode(bits);
            points = NO_POINTS;
        } else {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect();
            decoderResult = decoder.decode(detectorResult.getBits());
            points = detectorResult.getPoints();
        }
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
        List<byte[]> byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    private static BitMatrix sampleBitMatrix(BitMatrix image) throws NotFoundException {

        int[] tl = image.getTopLeftOnBit();
        int[] br = image.getBottomRightOnBit();
        if (tl == null || br == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Throws NotFoundException when the module size cannot be measured, so the division below
        // never sees zero.
        int moduleSize = findModuleSize(tl, image);

        int top = tl[1];
        int bottom = br[1];
        int left = tl[0];
        int right = br[0];

        // Integer division drops leftover pixels, for example a box from x=10 to x=49 is 40 pixels
        // wide and gives 10 columns at module size 4, while 42 pixels would also give 10.
        int matrixWidth = (right - left + 1) / moduleSize;
        int matrixHeight = (bottom - top + 1) / moduleSize;
        if (matrixWidth <= 0 || matrixHeight <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }


        // Moves each sample point to the middle of its module, for example with module size 4 and
        // left=10 the columns are read at x=12, 16, 20 and so on.
        int nudge = moduleSize / 2;
        top += nudge;
        left += nudge;


        BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
        for (int y = 0; y < matrixHeight; y++) {
            int iOffset = top + y * moduleSize;
            for (int x = 0; x < matrixWidth; x++) {
                if (image.get(left + x * moduleSize, iOffset)) {
                    bits.set(x, y);
                }
            }
        }


        return bits;
    }

    private static int findModuleSize(int[] topLeft, BitMatrix image) throws NotFoundException {
        int x = topLeft[0];
        int y = topLeft[1];
        int width = image.getWidth();


        // Walks right along the top-left pixel's row while pixels are dark; the length of that run
        // is taken as the module size.
        while (x < width && image.get(x, y)) {
            x++;
        }
        // A run that reaches the right edge of the image has no measurable end, so no symbol is
        // reported.
        if (x == width) {
            throw NotFoundException.getNotFoundInstance();
        }

        int moduleSize = x - topLeft[0];
        if (moduleSize == 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        return moduleSize;
    }

}
