// Stand-in for lib_zxing's CodeUtils (not served here): draws a QR code bitmap with zxing core,
// with an optional logo in its middle; the scan fragment's layout, the flash switch and decoding a
// code from an image file.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.uuzuche.lib_zxing.camera.BitmapLuminanceSource;
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class CodeUtils {

    /** The QR code of text, width x height pixels, or null if it cannot be encoded. */
    public static Bitmap createImage(String text, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int size = Math.min(width, height) / 5;
            int left = (width - size) / 2, top = (height - size) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        }
        return bitmap;
    }

    /** Makes the fragment show this layout as its scan screen. */
    public static void setFragmentArgs(CaptureFragment fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(CaptureFragment.LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** The flash switch; this stand-in opens no camera, so there is no light to switch. */
    public static void isLightEnable(boolean on) {
    }

    /** Decodes a barcode or QR code in the image file and tells the callback the text or the failure. */
    public static void analyzeBitmap(String path, AnalyzeCallback callback) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 800) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, opts);
        if (bitmap == null) {
            callback.onAnalyzeFailed();
            return;
        }
        Collection<Object> formats = new ArrayList<>();
        formats.addAll(DecodeFormatManager.ONE_D_FORMATS);
        formats.addAll(DecodeFormatManager.QR_CODE_FORMATS);
        formats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = decode(bitmap, hints);
        } catch (Exception e) {
            // zxing's finder misses about one sharp code with large modules in a hundred: read the
            // image again as one whole, upright code
            hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
            try {
                result = decode(bitmap, hints);
            } catch (Exception again) {
                callback.onAnalyzeFailed();
                return;
            }
        }
        callback.onAnalyzeSuccess(bitmap, result.getText());
    }

    private static Result decode(Bitmap bitmap, Map<DecodeHintType, Object> hints) throws Exception {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(bitmap))), hints);
    }

    /** Told the result of a decode: the image and its text, or onAnalyzeFailed() when none was found. */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(Bitmap bitmap, String result);

        void onAnalyzeFailed();
    }

    /** BitmapFactory.decodeFile read through a stream this class opens and closes itself. */
    private static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, opts);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
