// Stand-in for ImagePicker's settings (not served here) under the names MeChatApp uses: the same
// shared object as ImagePicker.getInstance(), with the loader, camera, save-shape, crop-shape,
// focus and output settings.
package com.lzy.imagepicker;

import com.lzy.imagepicker.a.a_2;
import com.lzy.imagepicker.view.CropImageView;

public class b extends ImagePicker {

    private static final b INSTANCE = new b();

    a_2 imageLoader;
    boolean showCamera;
    boolean saveRectangle;
    CropImageView.c style = CropImageView.c.RECTANGLE;

    public static b a() {
        return INSTANCE;
    }

    public void a(a_2 loader) {
        imageLoader = loader;
    }

    public void a(boolean multiMode) {
        setMultiMode(multiMode);
    }

    public void b(boolean crop) {
        setCrop(crop);
    }

    public void c(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void d(boolean saveRectangle) {
        this.saveRectangle = saveRectangle;
    }

    public void a(int selectLimit) {
        setSelectLimit(selectLimit);
    }

    public void a(CropImageView.c style) {
        this.style = style;
    }

    public void d(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void e(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void b(int outPutX) {
        this.outPutX = outPutX;
    }

    public void c(int outPutY) {
        this.outPutY = outPutY;
    }
}
