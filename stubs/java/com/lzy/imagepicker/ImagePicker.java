// Stand-in for ImagePicker's settings (not served here): the one shared settings object
// (getInstance(); b is the same object under the name other callers use) that
// ui.ImageGridActivity follows.
package com.lzy.imagepicker;

public class ImagePicker {

    public boolean multiMode = true;
    public boolean crop;
    public int selectLimit = 9;
    public int focusWidth, focusHeight, outPutX, outPutY;

    public static ImagePicker getInstance() {
        return b.a();
    }

    /** Several pictures may be picked (true) or one. */
    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    /** A single picked picture is cropped to the focus shape and saved at the output size. */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }
}
