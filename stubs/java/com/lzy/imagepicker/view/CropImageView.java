// Stand-in for ImagePicker's CropImageView (not served here): only the crop-shape setting (Style)
// the callers name (the crop itself is done by ui.ImageGridActivity).
package com.lzy.imagepicker.view;

public class CropImageView {

    /** Crop shape. */
    public enum Style {
        RECTANGLE
    }
}
