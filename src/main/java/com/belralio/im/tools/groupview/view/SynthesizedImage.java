/*
 * Builds a TeamHeadSynthesizer when given a non-null context and sets its defaults: 100 by 100 px,
 * a #DBDFE2 background, R.mipmap.default_header as the default image and a 6 px gap. Callers then
 * adjust it through chained methods that each return this, and call load() to start synthesis.
 * Every public method after the constructor forwards to that one synthesizer, which is the only
 * state they share, and isLoadOk reports its result.
 */
package com.belralio.im.tools.groupview.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belralio.im.tools.groupview.support.TeamHeadSynthesizer;
import com.daltenor.mechatimlibrary.R;

import java.util.List;

public class SynthesizedImage {

    /**
     * 合成图数据
     */
    TeamHeadSynthesizer teamHeadSynthesizer;

    private ImageView mImageView;

    private BaseAdapter mBaseAdapter;

    private Context mContext;

    /**
     * Stored before init runs, because init passes it into the TeamHeadSynthesizer constructor and
     * the synthesizer cannot be given it later.
     */
    private TeamHeadSynthesizer.CreateImageCallback createImageCallback;

    /**
     * 最大宽度
     */
    int imageSize = 100;

    /**
     * 合成图背景颜色
     */
    int synthesizedBg = Color.parseColor("#DBDFE2");

    /**
     * 默认图片
     */
    int defaultImageResId =  R.mipmap.default_header;

    /**
     * 合成图小图间距
     */
    int imageGap = 6;

    /**
     * Field initializers run before this body, so init reads imageSize, synthesizedBg,
     * defaultImageResId and imageGap at their declared values. Changing those fields after
     * construction does not reach the synthesizer; use synthesizedWidthHeight or defaultImage
     * instead.
     */
    public SynthesizedImage(Context context, TeamHeadSynthesizer.CreateImageCallback createImageCallback){
        mContext = context;
        this.createImageCallback = createImageCallback;
        // With a null context, teamHeadSynthesizer stays null, and every later call on this object
        // (setAdapter, displayImage, load and the rest) throws NullPointerException.
        if (mContext == null) {
            return;
        }
        init(context);
    }

    /**
     * Keeps the adapter locally and also hands it to the synthesizer; only the synthesizer's copy
     * is used by the methods shown.
     */
    public SynthesizedImage setAdapter(BaseAdapter baseAdapter) {
        this.mBaseAdapter = baseAdapter;
        teamHeadSynthesizer.setAdapter(mBaseAdapter);
        return this;
    }

    private void init(Context context){
        // 创建合成器
        teamHeadSynthesizer = new TeamHeadSynthesizer(context,createImageCallback);
        // 设置imageview大小
        teamHeadSynthesizer.setMaxWidthHeight(imageSize, imageSize);
        // 设置默认显示图片
        teamHeadSynthesizer.setDefaultImage(defaultImageResId);
        // 设置背景
        teamHeadSynthesizer.setBgColor(synthesizedBg);
        // 设置背景
        teamHeadSynthesizer.setBgColor(synthesizedBg);
        // 设置小图之间的间隙
        teamHeadSynthesizer.setGap(imageGap);
    }

    /**
     * 添加一个集合数据
     */
    public SynthesizedImage displayImage(List<String> arrays) {
        // Passes the caller's URL list into the synthesizer's multi-image data; nothing is drawn
        // until load() is called.
        teamHeadSynthesizer.getMultiImageData().setImageUrls(arrays);
        return this;
    }

    /**
     * 默认图片
     */
    public SynthesizedImage defaultImage(int resId) {
        teamHeadSynthesizer.setDefaultImage(resId);
        return this;
    }

    /**
     * 宽、高(px)
     */
    public SynthesizedImage synthesizedWidthHeight(int width, int height) {
        // Overrides the 100 by 100 default set in init, and width and height may differ here.
        teamHeadSynthesizer.setMaxWidthHeight(width, height);
        return this;
    }

    public SynthesizedImage setFileId(String saveColle) {
        teamHeadSynthesizer.setFileID(saveColle);
        return this;
    }

    /**
     * 开始加载
     */
    public void load() {
        // The chained setters write straight into the synthesizer, so any settings made before
        // this call are the ones load() starts with.
        teamHeadSynthesizer.load();
    }

    public boolean isLoadOk() {
        return teamHeadSynthesizer.isLoadOk();
    }

}
