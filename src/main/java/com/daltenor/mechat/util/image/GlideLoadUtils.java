/*
 * A single shared instance loads images into ImageViews through Glide. Each public loader builds
 * RequestOptions (placeholder, error image, crop and rounded-corner transformations, disk caching)
 * and starts a request for the given context. The chat loaders first size the view: getImageScale
 * writes its result into the instance fields targetWidth and targetHeight, which setImageWH or
 * setImageAndVgWH read right after, so the two steps must stay paired. getCacheFile looks up an
 * already downloaded image in the disk cache by url through OriginalKey.
 */
package com.daltenor.mechat.util.image;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.disklrucache.DiskLruCache;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.EmptySignature;
import com.daltenor.mechat.application.MeChatApp;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.util.ScreenUtils;

import java.io.File;
import java.io.IOException;

public class GlideLoadUtils {
    private String TAG = "ImageLoader";
    /**
     * Size result shared by all calls; it starts at 360 by 360 and keeps the previous call's
     * values when a width or height of 0 is passed to getImageScale.
     */
    private int targetWidth = 360, targetHeight = 360;
    private int screenHeight, screenWidth;

    public static GlideLoadUtils getInstance() {
        // The holder class is only initialised on the first call, so the instance is created
        // lazily by JVM class initialisation.
        return GlideLoadUtils.GlideLoadUtilsHolder.INSTANCE;
    }

    /**
     * 普通请求
     *
     * @param context
     * @param url
     * @param options
     * @param imageView
     */
    private void commonNormalDeal(Context context, String url, RequestOptions options, ImageView imageView) {
        // into clears any earlier Glide request on the same ImageView before starting this one.
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * Convenience overloads: top-rounded loaders default to radius 5, all-round URL loaders to 20,
     * the resource loader to 6.
     */
    public void loadUrlTopRound(Context context, String url, ImageView imageView, int defualtImg) {
        loadUrlTopRound(context, url, imageView, defualtImg, 5);
    }

    public void loadUrlTopRoundCrop(Context context, String url, ImageView imageView, int defualtImg) {
        loadUrlTopRoundCrop(context, url, imageView, defualtImg, 5);
    }

    public void loadUrlRoundCrop(Context context, String url, ImageView imageView, int defualtImg) {
        loadUrlRoundCrop(context, url, imageView, defualtImg, 20);
    }

    public void loadUrlRound(Context context, String url, ImageView imageView, int defualtImg) {
        loadUrlRound(context, url, imageView, defualtImg, 20);
    }

    public void loadResRound(Context context, int imgRes, ImageView imageView) {
        loadResRound(context, imgRes, imageView, 6);
    }

    /**
     * 加载原图
     *
     * @param context
     * @param url
     * @param imageView
     * @param defualtImg
     */
    public void loadUrl(Context context, String url, ImageView imageView, int defualtImg) {
        // A null context only logs and returns, leaving the ImageView and its current image
        // unchanged.
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(defualtImg)
                .error(defualtImg);
        commonNormalDeal(context, url, options, imageView);
    }

    /**
     * 顶部圆角(人物类)
     *
     * @param context
     * @param url
     * @param imageView
     * @param defualtImg
     * @param roundSize
     */
    public void loadUrlTopRound(Context context, String url, ImageView imageView, int defualtImg, int roundSize) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(roundSize,
                GlideRoundedCornersTransform.CornerType.TOP))
                .placeholder(defualtImg)
                .error(defualtImg);
        commonNormalDeal(context, url, options, imageView);
    }

    /**
     * 顶部圆角(人物类),自动裁剪图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defualtImg
     * @param roundSize
     */
    public void loadUrlTopRoundCrop(Context context, String url, ImageView imageView, int defualtImg, int roundSize) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        // CenterCrop runs before the corner transform, so corners are rounded on the image already
        // cropped to fill the view; in the other order the crop could cut the rounded corners
        // away.
        RequestOptions options = new RequestOptions()
                .transforms(new Transformation[]{new CenterCrop(), new GlideRoundedCornersTransform(roundSize,
                        GlideRoundedCornersTransform.CornerType.TOP)})
                .placeholder(defualtImg)
                .error(defualtImg);
        commonNormalDeal(context, url, options, imageView);
    }

    /**
     * 四周圆角，自动剪切图片
     *
     * @param context
     * @param url
     * @param imageView
     * @param defualtImg
     * @param roundSize
     */
    public void loadUrlRoundCrop(Context context, String url, ImageView imageView, int defualtImg, int roundSize) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        // Same order as above, but RoundedCorners rounds all four corners by roundSize pixels.
        RequestOptions options = new RequestOptions()
                .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(roundSize)})
                .placeholder(defualtImg)
                .error(defualtImg);
        commonNormalDeal(context, url, options, imageView);
    }

    /**
     * 四周圆角
     *
     * @param context
     * @param url
     * @param imageView
     * @param defualtImg
     * @param roundSize
     */
    public void loadUrlRound(Context context, String url, ImageView imageView, int defualtImg, int roundSize) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(roundSize))
                .placeholder(defualtImg)
                .error(defualtImg);
        commonNormalDeal(context, url, options, imageView);
    }

    /**
     * Glide加载本地资源文件圆角
     *
     * @param context
     * @param imageView
     * @param imgRes
     */
    public void loadResRound(Context context, int imgRes, ImageView imageView, int radius) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }
        // Unlike the URL loaders, no placeholder or error drawable is set here.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));

        Glide.with(context).load(imgRes).apply(options).into(imageView);
    }


    /**
     * 加载网络状态以及本地图片
     *
     * @param context       上下文对象
     * @param localFilePath 本地文件路径
     * @param imageView     需要显示在的view
     * @param defualtImg    默认图片，加载失败后也会显示此图
     */
    public void glideLoadFileRoundForChat(Context context, String localFilePath, ImageView imageView, int defualtImg) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }

        // DiskCacheStrategy.ALL keeps both the source data and the transformed result on disk.
        RequestOptions option = RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(4.0F, GlideRoundedCornersTransform.CornerType.ALL))
                .error(defualtImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defualtImg)
                .skipMemoryCache(false);

        // Setting the layout size before into lets Glide's view target take the load size from
        // these layout params.
        int[] ints = ImageUtils.getWH(localFilePath);
        setImageWH(imageView, context, ints[0], ints[1]);
        LogUtil.e(localFilePath + "~宽：" + ints[0] + "~高：" + ints[1]);
        Glide.with(context).load("file://" + localFilePath).apply(option).into(imageView);
    }

    /**
     * 加载网络状态以及本地图片
     *
     * @param context    上下文对象
     * @param url        图片网址
     * @param imageView  需要显示在的view
     * @param defualtImg 默认图片，加载失败后也会显示此图
     */
    public void glideLoadRoundForChat(Context context, String url, ImageView imageView, int defualtImg, int width, int height) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }

        RequestOptions option = RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(4.0F, GlideRoundedCornersTransform.CornerType.ALL))
                .error(defualtImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defualtImg)
                .skipMemoryCache(false);

        // Width and height come from the caller here instead of being read from a file.
        setImageWH(imageView, context, width, height);
        LogUtil.e(url + "~宽：" + width + "~高：" + height);
        Glide.with(context).load(url).apply(option).into(imageView);
    }


    /**
     * 加载网络状态视频
     *
     * @param context     上下文对象
     * @param url         图片网址
     * @param imageView   需要显示在的view
     * @param defualtImg  默认图片，加载失败后也会显示此图
     * @param videoPlayVg
     */
    public void glideLoadRoundForChatVideo(Context context, String url, ImageView imageView, int defualtImg, int width, int height, ViewGroup videoPlayVg) {
        if (context == null) {
            Log.i(TAG, "Picture loading failed,activity is null");
            return;
        }

        RequestOptions option = RequestOptions.bitmapTransform(new GlideRoundedCornersTransform(4.0F, GlideRoundedCornersTransform.CornerType.ALL))
                .error(defualtImg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(defualtImg)
                .skipMemoryCache(false);

        // The passed ViewGroup and the ImageView both get the same computed size.
        setImageAndVgWH(imageView, context, width, height, videoPlayVg);

        LogUtil.e(url + "~宽：" + width + "~高：" + height);
        Glide.with(context).load(url).apply(option).into(imageView);

    }

    /**
     * 根据文件加载显示gif动画
     *
     * @param localGif
     * @param imageview
     */
    public void glideLoadGifForChatImageNoResize(File localGif, ImageView imageview) {
        // No context check here: the request uses the application instance, so it follows the
        // application's lifecycle instead of the caller's.
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(MeChatApp.getInstance()).asGif().load(localGif).listener(new RequestListener<GifDrawable>() {
            // Both callbacks return false, which lets Glide deliver the result or error to the
            // target as usual.
            @Override
            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).apply(requestOptions).into(imageview);
    }


    /**
     * 根据文件加载显示图片，无压缩。
     *
     * @param context
     * @param localFile
     * @param imageview
     */
    public void glideLoadBitForChatImageNoResize(Context context, File localFile, ImageView imageview, int resId) {
        // asBitmap decodes even an animated file as one still bitmap; only a placeholder is set,
        // no error image.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(resId);

        Glide.with(context).asBitmap().load(localFile).apply(requestOptions).into(imageview);
    }


    /**
     * 获得缓存文件信息
     *
     * @param context
     * @param url
     * @return
     */
    public File getCacheFile(Context context, String url) {
        // Builds the key from the url and Glide's empty signature; SafeKeyGenerator hashes it into
        // the entry name the disk cache uses, so only entries stored under an equal key are found.
        Key key = new OriginalKey(url, EmptySignature.obtain());
        String cacheKey = new SafeKeyGenerator().getSafeKey(key);
        try {
            // Opens the same directory name and 250 MB size as Glide's default disk cache; app
            // version 1 and one value per entry must match how entries were written, since
            // DiskLruCache discards a journal whose header differs.
            DiskLruCache diskLruCache = DiskLruCache.open(new File(context.getCacheDir(),
                    "image_manager_disk_cache"), 1, 1, 250 * 1024 * 1024);
            DiskLruCache.Value cacheFile;
            try {
                cacheFile = diskLruCache.get(cacheKey);
            } finally {
                // The cache is closed in finally even if get throws; the File handed back is only
                // a path to the entry.
                diskLruCache.close();
            }
            if (cacheFile != null) {
                return cacheFile.getFile(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null means no entry for this url, or the cache could not be opened or read.
        return null;
    }


    private static class GlideLoadUtilsHolder {
        private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();
    }

    /**
     * Turns the source size into a display size bounded by the screen. Only one of the two size
     * checks in each branch can match, as both test the original size, and the extreme-ratio check
     * runs last and overrides them. Example on a 1080 by 1920 screen: 200 by 100 is below 270
     * wide, so it becomes 270 by 135.
     */
    private void getImageScale(Context context, int wid, int hie) {
        if (wid != 0 && hie != 0) {
            screenHeight = ScreenUtils.getScreenHeight(context);
            screenWidth = ScreenUtils.getScreenWidth(context);
            //超过了又没压缩，结果太大的，按比例缩小
            targetWidth = wid;
            targetHeight = hie;

            if (wid >= hie) {
                //宽度最小占屏幕宽1/4，最大占屏幕宽1/2，宽/高>3时使用固定尺寸
                if (wid < screenWidth / 4) {
                    targetWidth = screenWidth / 4;
                    targetHeight = targetWidth * hie / wid;//高等比例
                }

                if (wid > screenWidth / 2) {
                    targetWidth = screenWidth / 2;
                    targetHeight = targetWidth * hie / wid;//高等比例
                }
                // Integer division: 350 by 100 gives 3 and keeps the scaled size; only 400 by 100
                // or wider gets the fixed half-by-fifth-of-screen-width box.
                if (wid / hie > 3) {//过宽的图
                    targetWidth = screenWidth / 2;
                    targetHeight = screenWidth / 5;
                }
            } else {
                //高度小于屏幕高1/8或大于屏幕高1/3时按比例调整，高/宽>4时使用固定尺寸
                if (hie < screenHeight / 8) {
                    // A short image gets a height of a quarter of the screen width, with width
                    // scaled to keep the aspect; 50 by 100 on a 1080-wide screen becomes 135 by
                    // 270.
                    targetHeight = screenWidth / 4;
                    targetWidth = targetHeight * wid / hie;
                }

                // The new height is the same fraction of the screen height that the check uses.
                if (hie > screenHeight / 3) {
                    targetHeight = screenHeight / 3;
                    targetWidth = targetHeight * wid / hie;
                }
                // Applies only when hie is at least 5 times wid; 100 by 1000 on a 1080 by 1920
                // screen is first capped to 64 by 640, then replaced by 154 by 640.
                if (hie / wid > 4) {
                    targetWidth = screenWidth / 7;
                    targetHeight = screenHeight / 3;
                }
            }
        }
    }

    private void setImageWH(ImageView imageview, Context context, int wid, int hie) {
        getImageScale(context, wid, hie);
        // getLayoutParams must return non-null, so the view needs layout params from a parent
        // before this is called.
        ViewGroup.LayoutParams params = imageview.getLayoutParams();

        params.width = targetWidth;
        params.height = targetHeight;
        imageview.setLayoutParams(params);
    }

    private void setImageAndVgWH(ImageView imageview, Context context, int wid, int hie, ViewGroup vg) {
        getImageScale(context, wid, hie);
        ViewGroup.LayoutParams vgParams = vg.getLayoutParams();
        vgParams.width = targetWidth;
        vgParams.height = targetHeight;

        vg.setLayoutParams(vgParams);

        ViewGroup.LayoutParams params = imageview.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        imageview.setLayoutParams(params);
    }
}
