// Stand-in for PictureSelector (not served here): create(activity).openGallery(kind) or
// .openCamera(kind), then the chain of settings, then forResult(code) starts the system picker
// (ACTION_GET_CONTENT for the media kind, several items when the settings allow) or the system
// video camera (MediaStore.ACTION_VIDEO_CAPTURE, limited to videoMaxSecond and videoQuality); the
// pick comes back to the activity's onActivityResult as the system picker returns it. Settings for
// PictureSelector's own gallery screen (preview, zoom, compress, crop, gif, span count, camera
// save path) are accepted and not used by the system pickers.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public Model openGallery(int mimeType) {
        return new Model(activity, mimeType, false);
    }

    public Model openCamera(int mimeType) {
        return new Model(activity, mimeType, true);
    }

    public static final class Model {
        private final Activity activity;
        private final int mimeType;
        private final boolean camera;
        private int maxSelectNum = 1;
        private int selectionMode = 2;
        private int videoQuality = 1;
        private int videoMaxSecond;

        Model(Activity activity, int mimeType, boolean camera) {
            this.activity = activity;
            this.mimeType = mimeType;
            this.camera = camera;
        }

        public Model maxSelectNum(int n) { maxSelectNum = n; return this; }
        public Model minSelectNum(int n) { return this; }
        public Model imageSpanCount(int n) { return this; }
        /** 1 = one item, 2 = several. */
        public Model selectionMode(int mode) { selectionMode = mode; return this; }
        public Model previewImage(boolean b) { return this; }
        public Model previewVideo(boolean b) { return this; }
        public Model enablePreviewAudio(boolean b) { return this; }
        public Model isCamera(boolean b) { return this; }
        public Model imageFormat(String suffix) { return this; }
        public Model isZoomAnim(boolean b) { return this; }
        public Model sizeMultiplier(float f) { return this; }
        public Model enableCrop(boolean b) { return this; }
        public Model compress(boolean b) { return this; }
        public Model hideBottomControls(boolean b) { return this; }
        public Model isGif(boolean b) { return this; }
        public Model minimumCompressSize(int kb) { return this; }
        public Model synOrAsy(boolean b) { return this; }
        public Model videoQuality(int quality) { videoQuality = quality; return this; }
        public Model videoMaxSecond(int seconds) { videoMaxSecond = seconds; return this; }
        public Model videoMinSecond(int seconds) { return this; }
        public Model isDragFrame(boolean b) { return this; }
        public Model setOutputCameraPath(String path) { return this; }

        public void forResult(int requestCode) {
            Intent intent;
            boolean video = mimeType == PictureMimeType.TYPE_VIDEO;
            if (camera) {
                intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
                if (video) {
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
                    if (videoMaxSecond > 0) intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, videoMaxSecond);
                }
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType(video ? "video/*" : "image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, selectionMode == 2 && maxSelectNum > 1);
            }
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
