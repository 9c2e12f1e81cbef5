package com.velvaza.emojilibrary;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPagerAdapter
 * 适配表情页和图片表情页
 *
 */


public class ViewPageAdapter extends PagerAdapter {

    /**
     * The same View instances are reused for every position; each is attached to at most one
     * container at a time.
     */
    private List<View> pages;

    public ViewPageAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list gives an empty pager.
        return pages != null ? pages.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaching lets the same View be added again later; a View with a parent cannot be added
        // elsewhere.
        container.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The View itself is the key returned by instantiateItem.
        return view == object;
    }
}
