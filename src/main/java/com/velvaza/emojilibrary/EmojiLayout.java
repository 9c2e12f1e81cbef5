package com.velvaza.emojilibrary;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义表情窗口布局
 */

public class EmojiLayout extends RelativeLayout {

    private List<Emoji> emojis;
    private List<View> pageViews;
    private ViewPager viewPager;
    private IndicatorView indicatorView;
    private EmojiSelectListener emojiSelectListener;

    public EmojiLayout(Context context) {
        this(context,null);
    }

    public EmojiLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * Items come from EmojiManager when the layout is built; later changes need a new layout.
     */
    public EmojiLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        emojis = EmojiManager.getItems();
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.layout_emoji, this, true);
        viewPager = (ViewPager) contentView.findViewById(R.id.view_page);
        indicatorView = (IndicatorView)contentView. findViewById(R.id.indicator_view);
        setupPages();
    }

    private void setupPages() {
        // Each grid page holds 7*3 = 21 cells.
        int pageCount = getPageCount(emojis.size());
        indicatorView.createDots(pageCount);
        pageViews = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            // Page i starts at item i * 21: 0, 21, 42, ...
            pageViews.add(createEmojiPage(i * 7*3));
        }
        ViewPageAdapter vpAdapter = new ViewPageAdapter(pageViews);
        viewPager.setAdapter(vpAdapter);
        viewPager.addOnPageChangeListener(new ExpressVpPageChangeListener(indicatorView));
    }

    private int getPageCount(int size) {
        // Ceiling division, e.g. 45 items give 2 full pages plus 1, so 3; 0 items give 0 pages and
        // no dots.
        return size % (7*3) == 0 ? size / (7*3) : size / (7*3) + 1;
    }

    private View createEmojiPage(int begin) {
        View pageView = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_emoji_grid_view, null, false);
        GridView gridView = (GridView) pageView.findViewById(R.id.grid_view);
        int end = begin + 7*3;
        if (end > emojis.size()){
            end = emojis.size();
        }
        // pageEmojis is a view backed by emojis, so the click handler reads the shared list.
        final List<Emoji> pageEmojis = emojis.subList(begin, end);
        EmojiAdapter emojiAdapter = new EmojiAdapter(getContext(),pageEmojis);
        gridView.setAdapter(emojiAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is read at click time, so one set after construction still receives
                // clicks.
                if (emojiSelectListener!=null){
                    // The last cell of every page is the delete key; every other position maps to
                    // pageEmojis by index.
                    if (position == parent.getAdapter().getCount()-1){
                        emojiSelectListener.onDeleteClicked();
                    }else {
                        emojiSelectListener.onEmojiSelected(pageEmojis.get(position));
                    }
                }
            }
        });
        return gridView;
    }


    public void setEmojiSelectListener(EmojiSelectListener emojiSelectListener) {
        this.emojiSelectListener = emojiSelectListener;
    }

    //表情点击回调
    public interface EmojiSelectListener{
        void onEmojiSelected(Emoji emoji);
        void onDeleteClicked();
    }

}
