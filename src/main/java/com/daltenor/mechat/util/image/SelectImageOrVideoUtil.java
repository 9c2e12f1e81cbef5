package com.daltenor.mechat.util.image;

import android.app.Activity;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.util.Constant;

import java.io.File;

/**
 * 选择图片和视频
 */
public class SelectImageOrVideoUtil {
    /* 视频最大时长 */
    public static final int VIDEO_MAX_DURTION = 301;

    /**
     * 选择视频
     * */
    public static void select(Activity activity) {
        // The result comes back to onActivityResult with request code 188; recordVideo uses the
        // same code, so the code alone does not tell the two apart.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(3)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(false)// 是否显示拍照按钮 true or false
                .imageFormat(".png")// 拍照保存图片格式后缀
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .sizeMultiplier(0.5f)// glide 加载图片大小 0~1之间 如设置 .glideOverride()无效
                .enableCrop(false)// 是否裁剪 true or false
                .compress(false)// 是否压缩 true or false
                .hideBottomControls(false)// 是否显示uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .synOrAsy(true)// 同步压缩
                .videoQuality(1)// 视频录制质量 0 or 1 int
                .videoMaxSecond(VIDEO_MAX_DURTION)// int,显示多少秒以内的视频
                .videoMinSecond(1)// int, 显示多少秒以内的视频
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .forResult(188);//结果回调onActivityResult code
    }

    /**
    * 拍摄短视频
    * */
    public static void recordVideo(Activity activity) {
        // 通话过程中禁止录制
        if (SPUtils.getInstance().getBoolean("isVideoCallKey", false)) {
            // While the "isVideoCallKey" flag is true, only a toast is shown and the camera is
            // never opened.
            Toast.makeText(activity, R.string.zhengzaijingxingyuyin, Toast.LENGTH_SHORT).show();
            return;
        }

        // Creates the directory and any missing parents before recording starts; an existing
        // directory is left as it is.
        File file = new File(Constant.APP_CACHE_VIDEO);
        if (!file.exists()) {
            file.mkdirs();
        }
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofVideo())//全部.ofAll()、图片.ofImage()、视频.ofVideo() 、音频.ofAudio()
                .setOutputCameraPath(File.separator + "IMChat" + File.separator + "video")//自定义拍摄保存路径
                .forResult(188);
    }

}
