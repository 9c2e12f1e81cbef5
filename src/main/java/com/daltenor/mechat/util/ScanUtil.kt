/*
 * Reads a code from a still image with ZXing: the bitmap is wrapped as a luminance source,
 * binarized and passed to a MultiFormatReader limited by hints to one-dimensional, QR and Data
 * Matrix formats. Any failure is printed and turned into a null result.
 */
package com.daltenor.mechat.util

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.common.HybridBinarizer
import com.uuzuche.lib_zxing.decoding.DecodeFormatManager
import java.util.Hashtable
import java.util.Vector

class ScanUtil {
    companion object {
        /**
         * Decodes a barcode or QR code in the bitmap; returns its text, or null if none was found.
         */
        fun isCodeImage(bitmap: Bitmap): String? {
            var reader = MultiFormatReader()
            var hints = Hashtable<DecodeHintType, Any>(2)
            var decodeFormats = Vector<Any>()
            if (decodeFormats.isEmpty()) {
                decodeFormats = Vector<Any>()
                decodeFormats.addAll(DecodeFormatManager.ONE_D_FORMATS)
                decodeFormats.addAll(DecodeFormatManager.QR_CODE_FORMATS)
                decodeFormats.addAll(DecodeFormatManager.DATA_MATRIX_FORMATS)
            }
            // POSSIBLE_FORMATS restricts the reader to the three format groups added above.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats)
            reader!!.setHints(hints)
            try {
                // decodeWithState keeps the hints set just before, and HybridBinarizer turns the
                // luminance values into black and white using local thresholds.
                var rawResult = reader!!.decodeWithState(BinaryBitmap(HybridBinarizer(com.uuzuche.lib_zxing.camera.BitmapLuminanceSource(bitmap))))
                return if (rawResult != null) {
                    rawResult!!.text
                } else null
            } catch (e: Exception) {
                // ZXing reports "no code found" as an exception, so that case also ends here and
                // falls through to null.
                e.printStackTrace()
            }
            return null
        }
    }
}
