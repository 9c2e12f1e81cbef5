// Stand-in for lib_zxing (not served here): the barcode format sets a decoder may look for, under
// the names the callers use: b = product and other 1D codes, c = QR code, d = Data Matrix.
package com.uuzuche.lib_zxing.b;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

public final class b {

    public static final Collection<BarcodeFormat> b = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);

    public static final Collection<BarcodeFormat> c = EnumSet.of(BarcodeFormat.QR_CODE);

    public static final Collection<BarcodeFormat> d = EnumSet.of(BarcodeFormat.DATA_MATRIX);
}
