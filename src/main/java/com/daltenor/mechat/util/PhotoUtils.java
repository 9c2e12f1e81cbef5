package com.daltenor.mechat.util;

import android.app.Activity;
import android.content.Intent;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.ui.ImageGridActivity;

/**
 * Opens the image picker with request code 1; it answers with result code 1004 and the picked
 * ImageItems under "extra_result_items".
 */
public class PhotoUtils {
    public static final int REQUEST_CODE = 1;

    public static void choosePhoto(Activity activity, int maxCount) {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setMultiMode(maxCount > 1);
        picker.setSelectLimit(maxCount);
        picker.setCrop(false);
        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), REQUEST_CODE);
    }

    /** One image, cropped (avatar). */
    public static void choosePhotoCrop(Activity activity) {
        ImagePicker picker = ImagePicker.getInstance();
        picker.setMultiMode(false);
        picker.setSelectLimit(1);
        picker.setCrop(true);
        activity.startActivityForResult(new Intent(activity, ImageGridActivity.class), REQUEST_CODE);
    }
}
