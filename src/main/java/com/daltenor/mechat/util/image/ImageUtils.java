package com.daltenor.mechat.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.belralio.im.tools.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Image sizes, OSS resize suffixes and saving bitmaps.
 */
public class ImageUtils {

    /** Width and height of the image file, read from its bounds only. */
    public static int[] getWH(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /** The original image url: the "?x-oss-process=..." resize suffix is cut off. */
    public static String urlRemoveLastForClear(String url) {
        if (url == null) return null;
        int index = url.indexOf("?x-oss-process=");
        return index < 0 ? url : url.substring(0, index);
    }

    /** Saves the bitmap as name.jpg among the app's pictures; returns the path, or null. */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogUtil.e("saveBitmap failed: " + e);
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file.getAbsolutePath();
    }
}
