/*
 * Writes a Bitmap to the given file as JPEG at quality 100, creates the parent directories first
 * when the path is missing or is a directory, and returns that same File.
 */
package com.belralio.im.tools.groupview.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    public static File storeBitmap(File imgPath,Bitmap bitmap) {


        if (!imgPath.exists() || imgPath.isDirectory()) {
            (imgPath.getParentFile()).mkdirs();
        }
        FileOutputStream fos = null;
        try {
            imgPath.deleteOnExit();
            imgPath.createNewFile();
            fos = new FileOutputStream(imgPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e1) {
            imgPath.deleteOnExit();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    imgPath.deleteOnExit();
                }
            }
        }
        // I/O errors are caught above, so the File comes back whether or not the write worked, and
        // callers cannot tell a failure from the return value.
        return imgPath;
    }
}
