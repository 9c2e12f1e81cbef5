// Stand-in for PictureSelector's PictureMimeType (not served here): the media kind to pick.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static final int TYPE_VIDEO = 2;

    public static int ofVideo() {
        return TYPE_VIDEO;
    }
}
