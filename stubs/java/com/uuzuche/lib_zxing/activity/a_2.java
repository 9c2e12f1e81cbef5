// Stand-in for lib_zxing's CodeUtils (not served here) under the name most callers use: QR image
// creation, the scan fragment's layout, the flash switch and decoding a code from an image file.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.uuzuche.lib_zxing.a.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

public class a_2 {

    public static Bitmap a(String text, int width, int height, Bitmap logo) {
        return CodeUtils.createImage(text, width, height, logo);
    }

    /** Makes the fragment show this layout as its scan screen. */
    public static void a(CaptureFragment fragment, int layoutId) {
        Bundle args = new Bundle();
        args.putInt(CaptureFragment.LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** The flash switch; this stand-in opens no camera, so there is no light to switch. */
    public static void a(boolean on) {
    }

    /** Decodes a barcode or QR code in the image file and tells the callback the text or the failure. */
    public static void a(String path, a_3 callback) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        decodeFile(path, opts);
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= 800) sample *= 2;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = decodeFile(path, opts);
        if (bitmap == null) {
            callback.a();
            return;
        }
        Collection<Object> formats = new ArrayList<>();
        formats.addAll(com.uuzuche.lib_zxing.b.b.b);
        formats.addAll(com.uuzuche.lib_zxing.b.b.c);
        formats.addAll(com.uuzuche.lib_zxing.b.b.d);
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
                callback.a();
                return;
            }
        }
        callback.a(bitmap, result.getText());
    }

    private static Result decode(Bitmap bitmap, Map<DecodeHintType, Object> hints) throws Exception {
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new b(bitmap))), hints);
    }

    /** Told the result of a decode: the image and its text, or a() when none was found. */
    public interface a_3 {
        void a(Bitmap bitmap, String result);

        void a();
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
