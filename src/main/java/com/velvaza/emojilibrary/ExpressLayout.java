package com.velvaza.emojilibrary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情选择布局
 *
 */

public class ExpressLayout extends LinearLayout {

    private ViewPager viewPager;
    private ImageView emojiTab;
    private ImageView faceTab;
    private List<View> pageViews;
    private FaceLayout faceLayout;
    private ExpressSelectListener expressSelectListener;

    public ExpressLayout(Context context) {
        this(context,null);
    }

    public ExpressLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ExpressLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_express,this,true);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_page);
        emojiTab  = (ImageView) contentView.findViewById(R.id.iv_tb_emoji);
        faceTab   = (ImageView) contentView.findViewById(R.id.iv_tb_face);
        setupPages();
    }

    /**
     * Page order is fixed: index 0 is the emoji page and index 1 the face page; the tab handlers
     * depend on it.
     */
    private void setupPages(){
        pageViews = new ArrayList<>();
        pageViews.add(createEmojiPage());
        pageViews.add(createFacePage());
        ViewPageAdapter vpAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        emojiTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the emoji page's position in pageViews.
                viewPager.setCurrentItem(0);
            }
        });
        faceTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matches the face page's position in pageViews.
                viewPager.setCurrentItem(1);
            }
        });
    }

    private EmojiLayout createEmojiPage(){
        EmojiLayout emojiLayout = new EmojiLayout(getContext()) ;
        // Forwards to expressSelectListener, read at call time, so a listener set later still gets
        // events; with none set, events are dropped.
        emojiLayout.setEmojiSelectListener(new EmojiLayout.EmojiSelectListener() {
            @Override
            public void onEmojiSelected(Emoji emoji) {
                if (expressSelectListener!=null){
                    expressSelectListener.onEmojiSelected(emoji);
                }
            }

            @Override
            public void onDeleteClicked() {
                if (expressSelectListener!=null){
                    expressSelectListener.onDeleteClicked();
                }
            }
        });
        return emojiLayout;
    }

    private FaceLayout createFacePage(){
        // FaceLayout keeps this list as its own backing store; all later face changes go through
        // faceLayout.
        List<EmojiItem> items = new ArrayList<>();
        faceLayout = new FaceLayout(getContext(),items);
        faceLayout.setFaceListener(new FaceLayout.FaceSelectListener() {
            @Override
            public void onFaceSelected(EmojiItem item) {
                if (expressSelectListener!=null){
                    expressSelectListener.onFaceSelected(item);
                }
            }

            @Override
            public void onFaceLongClicked(EmojiItem item) {
                if (expressSelectListener!=null){
                    expressSelectListener.onFaceLongClicked(item);
                }
            }

            @Override
            public void onAddClicked() {
                if (expressSelectListener!=null){
                    expressSelectListener.onAddClicked();
                }
            }
        });
        return faceLayout;
    }

    public void setOnExpressSelListener(ExpressSelectListener listener){
        expressSelectListener = listener;
    }

    /**
     * Each call places an addType entry ahead of the given faces before they are added.
     */
    public void addFaces(List<EmojiItem> list){
        faceLayout.addFaces(list);
    }


    /**
     * Inserted at index 1, behind the first entry; with no faces yet nothing is added.
     */
    public void addFace(EmojiItem item){
        faceLayout.insertFace(item);
    }

    public void insertFaces(List<EmojiItem> list){
        faceLayout.insertFaces(list);
    }

    /**
     * Rebuilds the pages but keeps the page that was showing.
     */
    public void removeFace(EmojiItem item){
        faceLayout.removeFace(item);
    }

    /**
     * 表情选择监听接口
     * 1、表情符号
     * 2、加号按钮
     * 3、自定义表情资源，不包括加号按钮
     * 4、长按表情资源，不包括加号按钮
     */
    public interface ExpressSelectListener{
        void onEmojiSelected(Emoji emoji);
        void onDeleteClicked();
        void onFaceSelected(EmojiItem item);
        void onAddClicked();
        void onFaceLongClicked(EmojiItem e);
    }
}
