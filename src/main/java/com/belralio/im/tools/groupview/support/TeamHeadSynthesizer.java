package com.belralio.im.tools.groupview.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import com.belralio.im.tools.groupview.utils.BitmapUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a group avatar: up to nine member images in a grid (one, two or three per row) on a
 * background, stored under the file id in the cache folder. Images that do not load are drawn
 * with the default image. The adapter, if set, is refreshed when the file is written.
 */
public class TeamHeadSynthesizer {

    public interface CreateImageCallback {
    }

    public static class MultiImageData {
        private List<String> imageUrls = new ArrayList<>();

        public void setImageUrls(List<String> imageUrls) {
            this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
        }
    }

    private final Context context;
    private final MultiImageData multiImageData = new MultiImageData();
    private BaseAdapter adapter;
    private int width;
    private int height;
    private int defaultImage;
    private int bgColor;
    private int gap;
    private String fileID;
    private volatile boolean loadOk;

    public TeamHeadSynthesizer(Context context, CreateImageCallback callback) {
        this.context = context;
    }

    public MultiImageData getMultiImageData() {
        return multiImageData;
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMaxWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDefaultImage(int resId) {
        this.defaultImage = resId;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    public boolean isLoadOk() {
        return loadOk;
    }

    /** Draws and stores the avatar on a worker thread. */
    public void load() {
        loadOk = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BitmapUtils.storeBitmap(new File(context.getCacheDir(), fileID), synthesize());
                loadOk = true;
                if (adapter != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    private Bitmap synthesize() {
        List<String> urls = multiImageData.imageUrls.subList(0, Math.min(9, multiImageData.imageUrls.size()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        int count = urls.size();
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int cell = (Math.min(width, height) - (columns + 1) * gap) / columns;
        int top = (height - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // the last row is centred when it is not full
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int left = (width - inRow * cell - (inRow - 1) * gap) / 2 + (i % columns) * (cell + gap);
            int y = top + row * (cell + gap);
            Bitmap image = loadImage(urls.get(i));
            if (image != null) {
                canvas.drawBitmap(image, null, new Rect(left, y, left + cell, y + cell), null);
            }
        }
        return result;
    }

    private Bitmap loadImage(String url) {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                return bitmap;
            }
        } catch (Exception e) {
            // drawn with the default image
        }
        return BitmapFactory.decodeResource(context.getResources(), defaultImage);
    }
}
