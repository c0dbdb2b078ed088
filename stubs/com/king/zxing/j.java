// Stand-in for the ZXingLite scanner library's decode-format lists (com.king.zxing, not served):
// the barcode formats it groups, as zxing names them.
package com.king.zxing;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

public final class j {
    /** Product codes. */
    public static final Set<BarcodeFormat> c = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    /** Industrial one-dimensional codes. */
    public static final Set<BarcodeFormat> d = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    public static final Set<BarcodeFormat> e = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Set<BarcodeFormat> f = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    public static final Set<BarcodeFormat> g = EnumSet.of(BarcodeFormat.AZTEC, BarcodeFormat.PDF_417);

    private j() {
    }
}
