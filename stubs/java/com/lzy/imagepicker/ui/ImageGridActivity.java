// Stand-in for ImagePicker's picking screen (not served here): opens the system picture picker
// (ACTION_GET_CONTENT, several pictures when the settings allow), copies the picks into the
// app's cache (a single pick is cropped and scaled to the crop settings when crop is on) and
// returns them as ArrayList<ImageItem> in "extra_result_items" with result code 1004.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        ImagePicker settings = ImagePicker.getInstance();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, settings.multiMode && settings.selectLimit > 1);
        startActivityForResult(pick, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker settings = ImagePicker.getInstance();
        List<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        int limit = settings.multiMode ? Math.max(1, settings.selectLimit) : 1;
        ArrayList<ImageItem> items = new ArrayList<>();
        for (int i = 0; i < uris.size() && items.size() < limit; i++) {
            File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try {
                copy(uris.get(i), file);
                if (settings.crop && !settings.multiMode) crop(file, settings);
                items.add(new ImageItem(file.getAbsolutePath()));
            } catch (IOException ignored) {
                // an unreadable pick is left out
            }
        }
        if (items.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        }
        finish();
    }

    private void copy(Uri uri, File file) throws IOException {
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) throw new IOException("cannot read " + uri);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    /** Cuts the middle part of the focus shape's proportions and scales it to the output size. */
    private void crop(File file, ImagePicker settings) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (source == null || settings.focusWidth <= 0 || settings.focusHeight <= 0) return;
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = w * settings.focusHeight / settings.focusWidth;
        if (ch > h) {
            ch = h;
            cw = h * settings.focusWidth / settings.focusHeight;
        }
        Bitmap cut = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        int outW = settings.outPutX > 0 ? settings.outPutX : cw, outH = settings.outPutY > 0 ? settings.outPutY : ch;
        Bitmap out = Bitmap.createScaledBitmap(cut, outW, outH, true);
        try (OutputStream os = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
    }
}
